/*
 * Holds one gift record as plain String fields, plus a selection flag. Each field has a getter and
 * setter that store and return values without checks or conversion, so any field stays null until
 * it is set.
 */
package entity;

public class Goods {

	private String itemName;
	private String prize;
	/**
	 * Outprize and Num start with a capital letter, so their setters assign them directly instead
	 * of through this.
	 */
	private String Outprize;
	private String Num;
	private String shuoming;
	private String huode;
	private String validity;
	private String duibai;
	private String typeID;// 礼品类型

	/**
	 * Starts false on every new instance and changes only through setIscheck.
	 */
	private boolean ischeck = false;

	public String getDuibai() {
		return duibai;
	}

	public void setDuibai(String duibai) {
		this.duibai = duibai;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getOutprize() {
		return Outprize;
	}

	public void setOutprize(String outprize) {
		Outprize = outprize;
	}

	public String getNum() {
		return Num;
	}

	public void setNum(String num) {
		Num = num;
	}

	public String getShuoming() {
		return shuoming;
	}

	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}

	public String getHuode() {
		return huode;
	}

	public void setHuode(String huode) {
		this.huode = huode;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

}
