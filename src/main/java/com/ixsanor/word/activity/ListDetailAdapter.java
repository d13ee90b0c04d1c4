package com.ixsanor.word.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsanor.word.R;
import com.ixsanor.word.dao.DaoAdapter;
import com.ixsanor.word.util.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Define the adapter for display the words and meanings
 * 
 */
public class ListDetailAdapter extends BaseAdapter {

    protected static final String TAG = "ListDetailAdapter";
    private LayoutInflater mInflater;
    private List<HashMap<String, Object>> wordListData;
    private Context context;
    private int category;
    private MediaPlayer mMediaPlayer;

    /**
     * The list is kept by reference, not copied, so favorite toggles below change the caller's
     * list too. Each map needs "id" and "isFavorite" as Integer and "word" and "meaning" as
     * String, or binding a row throws.
     */
    public ListDetailAdapter(Context context, int category, List wordListData,
            MediaPlayer mMediaPlayer) {
        this.context = context;
        this.category = category;
        this.wordListData = wordListData;
        this.mInflater = LayoutInflater.from(context);
        this.mMediaPlayer = mMediaPlayer;
    }

    /**
     * The number of items in the list is determined by the number of word
     * information mapping in our list.
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return wordListData.size();
    }

    /**
     * Returns the word information mapping at the given position
     * @param position
     * @return
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return wordListData.get(position);
    }

    /**
     * Use the word id as a unique id.
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Unboxing throws if "id" is missing or not an Integer. The row id is the word id, which
        // also names the row's mp3 asset.
        return (Integer) wordListData.get(position).get("id");
    }

    /**
     * Make a view to hold each row.
     * 
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        ViewHolder holder;
        // A ViewHolder keeps references to children views to avoid unnecessary
        // calls
        // to findViewById() on each row.
        if (convertView == null) {
            holder = new ViewHolder();
            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to re-inflate it. We only inflate a new View when the
            // convertView
            // supplied by ListView is null.
            convertView = mInflater.inflate(R.layout.word_item, null);
            // Word visible wrapper
            holder.word = (TextView) convertView.findViewById(R.id.word);
            // Meaning visible wrapper
            holder.meaning = (TextView) convertView.findViewById(R.id.meaning);
            // Favorites button
            holder.addFavoritesBtn = (ImageButton) convertView
                    .findViewById(R.id.addFavoritesBtn);
            // Speaking button
            holder.speakBtn = (ImageButton) convertView
                    .findViewById(R.id.speakBtn);
            // Bind the ViewHolder to the tag, so the next time we need it ->
            // the
            // ListView will pass us the reuse View for scrolling using
            // convertView.
            convertView.setTag(holder);
        } else {
            // Get holder back from convertView, no repeated
            // findViewById
            // operation, with excellent performance
            holder = (ViewHolder) convertView.getTag();
        }
        // Bind data
        // Set value of each item in the list in the view
        holder.word.setText((String) wordListData.get(position).get("word"));
        // The meaning is stored as HTML markup and shown as styled text.
        holder.meaning.setText(Html.fromHtml((String) wordListData.get(
                position).get("meaning")));
        // Apply the configured text size
        holder.word.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                SettingActivity.getTextSize(context));
        // The meaning is drawn 2 dp smaller than the word, for example 18 dp when the text size
        // setting is 20.
        holder.meaning.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                SettingActivity.getTextSize(context) - 2);

        // Meaning whether to display
        if (SettingActivity.getShowMeaning(context)) {
            holder.meaning.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the meaning's space, so rows keep the same height when meanings are
            // hidden.
            holder.meaning.setVisibility(View.INVISIBLE);
        }

        // The flag is read when the row is bound and captured by the click listener below, which
        // chooses add or remove from this value.
        final int isFavorite = (Integer) wordListData.get(position).get(
                "isFavorite");
        // Display collect button; category -1 is the favorites list
        if (category == Constants.CATEGORY_FAVORITES) {
            // Every row in the favorites list is a favorite, so only the remove icon is shown
            // there.
            holder.addFavoritesBtn.setImageResource(R.drawable.favorite_remove);
        } else {
            if (isFavorite == 1) {
                holder.addFavoritesBtn.setImageResource(R.drawable.favorite);
            } else {
                holder.addFavoritesBtn.setImageResource(R.drawable.favorite_add);
            }
        }

        // Favorites button listener
        holder.addFavoritesBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DaoAdapter daoAdapter = DaoAdapter.getInstance(context);
                // This is the position the row had when bound. Every data change below is followed
                // by notifyDataSetChanged, which rebinds rows with their current positions.
                int id = (int) getItemId(position);
                if (isFavorite == 1) {
                    // Remove word from the favorites list
                    if (daoAdapter.updateWordToFavorites(id, 0)) {
                        // The list changes only if the database update returned true. In the
                        // favorites list the word is dropped; elsewhere it stays with its flag set
                        // to 0.
                        if (category == Constants.CATEGORY_FAVORITES) {
                            wordListData.remove(position);
                        } else {
                            // Update the favorite flag of the word
                            wordListData.get(position).put("isFavorite", 0);
                        }
                        // Notify the data source for the list has been changed,
                        // refresh the list
                        notifyDataSetChanged();
                    }
                } else {
                    // Add word to the favorites list
                    if (daoAdapter.updateWordToFavorites(id, 1)) {
                        // This branch never removes a row, so a row stays at the same position
                        // after it is added to the favorites.
                        wordListData.get(position).put("isFavorite", 1);
                        notifyDataSetChanged();
                    }
                }

            }
        });

        // Set the initial speaking button image
        holder.speakBtn.setImageResource(R.drawable.volume_up);
        // Get the id of current word, mp3 file asset
        final int id = (int) getItemId(position);
        // We get a AssetFileDescriptor, here only to see whether the speech exists
        AssetFileDescriptor mp3File = getMp3File(id);
        // Hide the button when there is no speech; a recycled row may have hidden it
        if (mp3File == null) {
            holder.speakBtn.setVisibility(View.GONE);
        } else {
            holder.speakBtn.setVisibility(View.VISIBLE);
            try {
                mp3File.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        // Listen to the speaking button
        holder.speakBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The descriptor is opened on every click and closed once the player has it.
                AssetFileDescriptor mp3File = getMp3File(id);
                if (mp3File != null) {
                    // The player is shared by all rows and may still hold the previous word.
                    // reset() returns it to the idle state, the only state that accepts
                    // setDataSource.
                    try {
                        // Reset to its uninitialized state
                        mMediaPlayer.reset();
                        // Set data source using asset file descriptor
                        mMediaPlayer.setDataSource(mp3File.getFileDescriptor(), mp3File.getStartOffset(),
                        		mp3File.getLength());
                        mp3File.close();
                        // Set the audio stream type for this player
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Prepares the player for playback, synchronously
                        mMediaPlayer.prepare();
                        // Start or resume playback
                        mMediaPlayer.start();
                    } catch (IllegalArgumentException e) {
                        // A failure is only logged; the click has no other effect.
                        Log.e(TAG, e.getMessage());
                    } catch (IllegalStateException e) {
                        Log.e(TAG, e.getMessage());
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        });
        return convertView;
    }
  
    /**
     * Every item in the list will be added to a view. Not repeat the 
     * call to findViewById, every need of the view will be saved in the 
     * class. holder object
     */
    final class ViewHolder {
        public TextView word;
        public TextView meaning;
        public ImageButton addFavoritesBtn;
        public ImageButton speakBtn;

    }
    
    /**
     * Get mp3 file from asset directory
     * @return
     */
    private AssetFileDescriptor getMp3File(int wordId) {
        // The asset name is "w" followed by the word id, for example id 42 opens "w42.mp3". openFd
        // works only for assets stored uncompressed.
        AssetManager am = context.getAssets();
        AssetFileDescriptor mp3File = null;
        try {
            // An AssetFileDescriptor object providing access to a file 
            // in the asset directory
            String fileName = "w" + wordId + ".mp3";
            Log.d(TAG, "Get the mp3 fileName: " + fileName);
            // Open a file (MP3 format) through AssetFileDescriptor
            // (ensure that the specified file should not be compressed)
            mp3File = am.openFd(fileName);
        } catch (IOException e) {
            // A missing asset is logged and gives null, which hides the speak button.
            Log.e(TAG, e.getMessage());
        }
        return mp3File;
    }
    
}
