/*
 * Holds a uid string and an additionalID string, each read and written through plain accessors
 * without checks.
 */
package entity;

public class LingWei {
	private String uid;
	private String additionalID;// 牌位号

	public String getAdditionalID() {
		return additionalID;
	}

	public void setAdditionalID(String additionalID) {
		this.additionalID = additionalID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
