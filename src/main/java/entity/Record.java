/*
 * Plain data holder. The number is kept as a String and never parsed, and both fields stay null
 * until their setters run.
 */
package entity;

/** One line of a record list: a user's nickname and a number (count, prize or score). */
public class Record {
	private String nickName;
	private String Num;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNum() {
		return Num;
	}

	public void setNum(String num) {
		Num = num;
	}
}
