/*
 * Boots the application in Robolectric as a launcher would. It asks the package manager which
 * activity answers MAIN/LAUNCHER for this package and takes that activity through full start-up.
 * It then prints the title and every unit label on each page of the unit grid. It asserts nothing
 * and only writes to standard output.
 */
package com.ixsanor.word;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Starts the app as the launcher does: the MAIN/LAUNCHER activity from the manifest, then prints
 * what its first screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolving through the manifest means the test follows whichever activity is marked as
		// launcher, rather than naming one.
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app, info.activityInfo.name);
		// asSubclass throws ClassCastException at once if the resolved class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println(activity.getTitle() + " (" + info.activityInfo.name + ")");
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewpagerLayout);
		// Walks children from last to first because the ViewPager inserts each new page at index
		// 0. The last child is therefore page one; with two pages, child 1 prints first.
		for (int i = pager.getChildCount() - 1; i >= 0; i--) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.unitGrid);
			StringBuilder page = new StringBuilder();
			for (int j = 0; j < grid.getCount(); j++) {
				// Each grid item is a map whose "ItemText" entry holds the label shown in the
				// cell.
				page.append(((Map<?, ?>) grid.getItemAtPosition(j)).get("ItemText")).append("  ");
			}
			System.out.println(page);
		}
	}
}
