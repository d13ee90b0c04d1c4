/*
 * Carries one word row: its id, the word, its part of speech, its Chinese meaning and a favourite
 * flag. DAO queries return lists of these, and the screens read them through the getters.
 */
package com.ixsanor.word.bean;

/**
 * 单词
 *
 */
public class WordBean {

	private int id;

	private String word;

	// 词性，例如 [名]
	private String sCharacter;

	private String chinese;

	/**
	 * An int, not a boolean; DaoAdapterTest reads 1 back for a word marked as favourite.
	 */
	private int isFavorite;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getsCharacter() {
		return sCharacter;
	}

	public void setsCharacter(String sCharacter) {
		this.sCharacter = sCharacter;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
}
