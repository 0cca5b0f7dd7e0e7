/*
 * Plain data holder whose fields stay null until set; ListAdapter reads name and text for each
 * row.
 */
package entity;

/** One message of a god's wish board: who wrote it and what. */
public class Msg {
	private String name;
	private String text;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
