/*
 * Holds one user's profile as a mutable bean. Upper-case fields each have a getter and setter that
 * pass the value through unchanged, and lower-case counters and a grade label sit alongside them.
 * No method checks or converts its input, so the next getter returns whatever a caller stored. The
 * one exception is getGrade, which substitutes a default label when none is set. Unset String
 * fields read as null and unset int fields as 0.
 */
package com.vellador.youziyi.bean;

public class ModelUser {

	/**
	 * The id is a String, like the other id and reference fields, so no numeric range or format is
	 * enforced on it.
	 */
	private String ID;
	private String CODE;
	/**
	 * Stored as an int with no range check; an object built without calling this setter reads 0
	 * here.
	 */
	private int USER_TYPE;
	private String USER_NAME;
	/**
	 * SALT and the two password fields are independent strings here; no method in this class
	 * combines, compares or checks them.
	 */
	private String SALT;
	private String PASSWORD;
	private String PAYMENT_PASSWORD;
	private String EMAIL;
	private String MOBILE;
	private String QQ;
	private String NICK_NAME;
	private int SEX;
	private String REAL_NAME;
	/**
	 * BIRTH_DAY and the register, last-visit, add and update times are plain strings with no
	 * parsing, so their format is whatever the caller supplies.
	 */
	private String BIRTH_DAY;
	private String IDCARD;
	private String USER_GRADE_ID;
	private int USER_DISTRIBUTION_GREAD;
	/**
	 * Each location level has both an id field and a name field, and setting one does not update
	 * the other, so callers must keep each pair consistent.
	 */
	private String PROVINCE_ID;
	private String CITY_ID;
	private String AREA_ID;
	private String PROVINCE;
	private String CITY;
	private String AREA;
	private String ADDRESS;
	private String SIGNATURE;
	private String AVATAR;
	private String REGISTER_TIME;
	private String REGISTER_IP;
	private String LAST_VISIT_TIME;
	private String LAST_VISIT_IP;
	private String IDCARD_PIC1;
	private String IDCARD_PIC2;
	/**
	 * The three VERIFY fields are ints rather than booleans; this class gives no meaning to
	 * particular values and accepts any int.
	 */
	private int VERIFY_EMAIL;
	private int VERIFY_MOBILE;
	private int VERIFY_IDCARD;
	private String ADD_MANAGER_ID;
	private String PARENT_USER_ID;
	private String BANK_CARD_INFO;
	/**
	 * Despite the plural name this is a single String; nothing here splits or validates what is
	 * inside it.
	 */
	private String CAR_BRAND_IDS;
	private String REMARK;
	private int STATE;
	private int SORT;
	/**
	 * An int flag that this bean only stores; no getter here changes its result based on it.
	 */
	private int IS_DELETE;
	private String ADD_TIME;
	private String UPDATE_TIME;
	private int SHOW_ID;
	private String DESCRIPTION;
	private int IS_DIRECT_STORE;

	/**
	 * Separate from USER_GRADE_ID: nothing here derives this label from the id, so the two can
	 * disagree unless a caller sets both.
	 */
	private String grade;
	public String getGrade() {
		// A null grade is replaced by the default label and written back into the field, so later
		// reads skip this branch. An empty string is not null and is returned as is.
		if(grade==null){
			grade="普通会员";
		}
		return grade;
	}

	/**
	 * Any value stored here is a whole number, since the field is an int.
	 */
	private int modelUserVirtualAccount;
	
	/**
	 * This and the other count fields below are not computed from any other field; each holds only
	 * what its setter last stored, or 0 if never set.
	 */
	private int msgCount;//未读消息数量
	
	public int getModelUserVirtualAccount() {
		return modelUserVirtualAccount;
	}


	public void setModelUserVirtualAccount(int modelUserVirtualAccount) {
		this.modelUserVirtualAccount = modelUserVirtualAccount;
	}

	private int couponCount;//优惠卷数量

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}
	
	
	private int noPayCount;//待付款
 	
	
	private int noSendCount;//待发货

	
	private int noReviceCount;//待收货

	
	/**
	 * Unlike its neighbours this counter carries no label; its getter and setter are at the end of
	 * the class.
	 */
	private int saleAfter;

    public int getNoPayCount() {
		return noPayCount;
	}


	public void setNoPayCount(int noPayCount) {
		this.noPayCount = noPayCount;
	}


	public int getNoSendCount() {
		return noSendCount;
	}


	public void setNoSendCount(int noSendCount) {
		this.noSendCount = noSendCount;
	}
	
	
	public int getNoReviceCount() {
		return noReviceCount;
	}


	public void setNoReviceCount(int noReviceCount) {
		this.noReviceCount = noReviceCount;
	}

	/**
	 * Passing null does not clear the label for good, because the next getGrade call puts the
	 * default back.
	 */
	public void setGrade(String grade) {
		this.grade = grade;
	}


	/**
	 * Setters assign the argument directly with no trimming or null check; the lower-cased first
	 * letter of each parameter name only keeps it distinct from the field.
	 */
	public void setID(String iD) {
		ID = iD;
	}


	public String getID() {
		return this.ID;
	}


	public void setCODE(String cODE) {
		CODE = cODE;
	}


	public String getCODE() {
		return this.CODE;
	}


	public void setUSER_TYPE(int uSER_TYPE) {
		USER_TYPE = uSER_TYPE;
	}


	public int getUSER_TYPE() {
		return this.USER_TYPE;
	}


	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}


	public String getUSER_NAME() {
		return this.USER_NAME;
	}


	public void setSALT(String sALT) {
		SALT = sALT;
	}


	public String getSALT() {
		return this.SALT;
	}


	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}


	public String getPASSWORD() {
		return this.PASSWORD;
	}


	public void setPAYMENT_PASSWORD(String pAYMENT_PASSWORD) {
		PAYMENT_PASSWORD = pAYMENT_PASSWORD;
	}


	public String getPAYMENT_PASSWORD() {
		return this.PAYMENT_PASSWORD;
	}


	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}


	public String getEMAIL() {
		return this.EMAIL;
	}


	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}


	public String getMOBILE() {
		return this.MOBILE;
	}


	public void setQQ(String qQ) {
		QQ = qQ;
	}


	public String getQQ() {
		return this.QQ;
	}


	public void setNICK_NAME(String nICK_NAME) {
		NICK_NAME = nICK_NAME;
	}


	public String getNICK_NAME() {
		return this.NICK_NAME;
	}


	public void setSEX(int sEX) {
		SEX = sEX;
	}


	public int getSEX() {
		return this.SEX;
	}


	public void setREAL_NAME(String rEAL_NAME) {
		REAL_NAME = rEAL_NAME;
	}


	public String getREAL_NAME() {
		return this.REAL_NAME;
	}


	public void setBIRTH_DAY(String bIRTH_DAY) {
		BIRTH_DAY = bIRTH_DAY;
	}


	public String getBIRTH_DAY() {
		return this.BIRTH_DAY;
	}


	public void setIDCARD(String iDCARD) {
		IDCARD = iDCARD;
	}


	public String getIDCARD() {
		return this.IDCARD;
	}


	public void setUSER_GRADE_ID(String uSER_GRADE_ID) {
		USER_GRADE_ID = uSER_GRADE_ID;
	}


	public String getUSER_GRADE_ID() {
		return this.USER_GRADE_ID;
	}


	public void setUSER_DISTRIBUTION_GREAD(int uSER_DISTRIBUTION_GREAD) {
		USER_DISTRIBUTION_GREAD = uSER_DISTRIBUTION_GREAD;
	}


	public int getUSER_DISTRIBUTION_GREAD() {
		return this.USER_DISTRIBUTION_GREAD;
	}


	public void setPROVINCE_ID(String pROVINCE_ID) {
		PROVINCE_ID = pROVINCE_ID;
	}


	public String getPROVINCE_ID() {
		return this.PROVINCE_ID;
	}


	public void setCITY_ID(String cITY_ID) {
		CITY_ID = cITY_ID;
	}


	public String getCITY_ID() {
		return this.CITY_ID;
	}


	public void setAREA_ID(String aREA_ID) {
		AREA_ID = aREA_ID;
	}

	public String getAREA_ID() {
		return this.AREA_ID;
	}


	public void setPROVINCE(String pROVINCE) {
		PROVINCE = pROVINCE;
	}


	public String getPROVINCE() {
		return this.PROVINCE;
	}


	public void setCITY(String cITY) {
		CITY = cITY;
	}


	public String getCITY() {
		return this.CITY;
	}


	public void setAREA(String aREA) {
		AREA = aREA;
	}


	public String getAREA() {
		return this.AREA;
	}


	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}


	public String getADDRESS() {
		return this.ADDRESS;
	}


	public void setSIGNATURE(String sIGNATURE) {
		SIGNATURE = sIGNATURE;
	}


	public String getSIGNATURE() {
		return this.SIGNATURE;
	}


	public void setAVATAR(String aVATAR) {
		AVATAR = aVATAR;
	}


	public String getAVATAR() {
		return this.AVATAR;
	}


	public void setREGISTER_TIME(String rEGISTER_TIME) {
		REGISTER_TIME = rEGISTER_TIME;
	}


	public String getREGISTER_TIME() {
		return this.REGISTER_TIME;
	}


	public void setREGISTER_IP(String rEGISTER_IP) {
		REGISTER_IP = rEGISTER_IP;
	}


	public String getREGISTER_IP() {
		return this.REGISTER_IP;
	}


	public void setLAST_VISIT_TIME(String lAST_VISIT_TIME) {
		LAST_VISIT_TIME = lAST_VISIT_TIME;
	}


	public String getLAST_VISIT_TIME() {
		return this.LAST_VISIT_TIME;
	}


	public void setLAST_VISIT_IP(String lAST_VISIT_IP) {
		LAST_VISIT_IP = lAST_VISIT_IP;
	}


	public String getLAST_VISIT_IP() {
		return this.LAST_VISIT_IP;
	}


	public void setIDCARD_PIC1(String iDCARD_PIC1) {
		IDCARD_PIC1 = iDCARD_PIC1;
	}


	public String getIDCARD_PIC1() {
		return this.IDCARD_PIC1;
	}


	public void setIDCARD_PIC2(String iDCARD_PIC2) {
		IDCARD_PIC2 = iDCARD_PIC2;
	}


	public String getIDCARD_PIC2() {
		return this.IDCARD_PIC2;
	}


	public void setVERIFY_EMAIL(int vERIFY_EMAIL) {
		VERIFY_EMAIL = vERIFY_EMAIL;
	}


	public int getVERIFY_EMAIL() {
		return this.VERIFY_EMAIL;
	}


	public void setVERIFY_MOBILE(int vERIFY_MOBILE) {
		VERIFY_MOBILE = vERIFY_MOBILE;
	}


	public int getVERIFY_MOBILE() {
		return this.VERIFY_MOBILE;
	}


	public void setVERIFY_IDCARD(int vERIFY_IDCARD) {
		VERIFY_IDCARD = vERIFY_IDCARD;
	}


	public int getVERIFY_IDCARD() {
		return this.VERIFY_IDCARD;
	}


	public void setADD_MANAGER_ID(String aDD_MANAGER_ID) {
		ADD_MANAGER_ID = aDD_MANAGER_ID;
	}


	public String getADD_MANAGER_ID() {
		return this.ADD_MANAGER_ID;
	}


	public void setPARENT_USER_ID(String pARENT_USER_ID) {
		PARENT_USER_ID = pARENT_USER_ID;
	}


	public String getPARENT_USER_ID() {
		return this.PARENT_USER_ID;
	}


	public void setBANK_CARD_INFO(String bANK_CARD_INFO) {
		BANK_CARD_INFO = bANK_CARD_INFO;
	}


	public String getBANK_CARD_INFO() {
		return this.BANK_CARD_INFO;
	}


	public void setCAR_BRAND_IDS(String cAR_BRAND_IDS) {
		CAR_BRAND_IDS = cAR_BRAND_IDS;
	}


	public String getCAR_BRAND_IDS() {
		return this.CAR_BRAND_IDS;
	}


	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}


	public String getREMARK() {
		return this.REMARK;
	}


	public void setSTATE(int sTATE) {
		STATE = sTATE;
	}


	public int getSTATE() {
		return this.STATE;
	}


	public void setSORT(int sORT) {
		SORT = sORT;
	}


	public int getSORT() {
		return this.SORT;
	}


	public void setIS_DELETE(int iS_DELETE) {
		IS_DELETE = iS_DELETE;
	}


	public int getIS_DELETE() {
		return this.IS_DELETE;
	}


	public void setADD_TIME(String aDD_TIME) {
		ADD_TIME = aDD_TIME;
	}


	public String getADD_TIME() {
		return this.ADD_TIME;
	}


	public void setUPDATE_TIME(String uPDATE_TIME) {
		UPDATE_TIME = uPDATE_TIME;
	}


	public String getUPDATE_TIME() {
		return this.UPDATE_TIME;
	}


	public void setSHOW_ID(int sHOW_ID) {
		SHOW_ID = sHOW_ID;
	}


	public int getSHOW_ID() {
		return this.SHOW_ID;
	}


	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}


	public String getDESCRIPTION() {
		return this.DESCRIPTION;
	}


	public void setIS_DIRECT_STORE(int iS_DIRECT_STORE) {
		IS_DIRECT_STORE = iS_DIRECT_STORE;
	}


	public int getIS_DIRECT_STORE() {
		return this.IS_DIRECT_STORE;
	}
	
	public int getMsgCount() {
		return msgCount;
	}


	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}


	public int getSaleAfter() {
		return saleAfter;
	}


	/**
	 * Accepts any int, including negatives, like every other counter setter.
	 */
	public void setSaleAfter(int saleAfter) {
		this.saleAfter = saleAfter;
	}
}
