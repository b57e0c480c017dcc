package com.pritevio.common.web.core;

import com.pritevio.common.tools.utility.AbsVo;

/**
 * 약관을 관리하기 위한 Value Object 입니다.
 */
public class TermsVo extends AbsVo{
	
	//포인트 idx
	private int pointIdx;
	//포인트 id
	private String pointId;
	//포인트 제목
	private String pointTitle;
	//포인트 설명
	private String pointDescription;
	//포인트 동의 여부
	private String pointAgreeYn;
	//포인트 시작
	private String pointStartDatetime;
	//포인트 종료
	private String pointEndDatetime;
	//포인트 등록일
	private String pointRegDatetime;
	
	//약관 idx
	private int termsNo;
	//약관 삭제 불가 유무
	private String mandatory;
	//약관 오더
	private int orderNo;
	//약관 유형
	private String termsType;
	//약관 제목
	private String termsTitle;
	//약관 내용
	private String termsContents;
	//활성여부 (Y, N)
	private String activeYn;
	//활성 시작 일자
	private String activeStartDatetime;
	//활성 종료 일자
	private String activeEndDatetime;
	//등록일
	private String regDatetime;
	//동의여부
	private String agreeYn;
	//동의일자
	private String agreeDatetime;
	//멤버idx
	private int memberIdx;
	//동의 termsNo
	private int agreeTermsNo;
	
	/**
	 * @return the pointIdx
	 */
	public int getPointIdx() {
		// Value object for terms rows and point rows. Any field not set stays at its Java default:
		// 0 for int fields, null for String fields.
		return pointIdx;
	}

	/**
	 * @param pointIdx the pointIdx to set
	 */
	public void setPointIdx(int pointIdx) {
		// Setters store the value as given. Nothing here checks ranges, formats or consistency
		// between the point fields and the terms fields.
		this.pointIdx = pointIdx;
	}

	/**
	 * @return the pointId
	 */
	public String getPointId() {
		return pointId;
	}

	/**
	 * @param pointId the pointId to set
	 */
	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	/**
	 * @return the pointTitle
	 */
	public String getPointTitle() {
		return pointTitle;
	}

	/**
	 * @param pointTitle the pointTitle to set
	 */
	public void setPointTitle(String pointTitle) {
		this.pointTitle = pointTitle;
	}

	/**
	 * @return the pointDescription
	 */
	public String getPointDescription() {
		return pointDescription;
	}

	/**
	 * @param pointDescription the pointDescription to set
	 */
	public void setPointDescription(String pointDescription) {
		this.pointDescription = pointDescription;
	}

	/**
	 * @return the pointAgreeYn
	 */
	public String getPointAgreeYn() {
		return pointAgreeYn;
	}

	/**
	 * @param pointAgreeYn the pointAgreeYn to set
	 */
	public void setPointAgreeYn(String pointAgreeYn) {
		this.pointAgreeYn = pointAgreeYn;
	}

	/**
	 * @return the pointStartDatetime
	 */
	public String getPointStartDatetime() {
		return pointStartDatetime;
	}

	/**
	 * @param pointStartDatetime the pointStartDatetime to set
	 */
	public void setPointStartDatetime(String pointStartDatetime) {
		this.pointStartDatetime = pointStartDatetime;
	}

	/**
	 * @return the pointEndDatetime
	 */
	public String getPointEndDatetime() {
		return pointEndDatetime;
	}

	/**
	 * @param pointEndDatetime the pointEndDatetime to set
	 */
	public void setPointEndDatetime(String pointEndDatetime) {
		this.pointEndDatetime = pointEndDatetime;
	}

	/**
	 * @return the pointRegDatetime
	 */
	public String getPointRegDatetime() {
		return pointRegDatetime;
	}

	/**
	 * @param pointRegDatetime the pointRegDatetime to set
	 */
	public void setPointRegDatetime(String pointRegDatetime) {
		this.pointRegDatetime = pointRegDatetime;
	}

	/**
	 * @return the termsNo
	 */
	public int getTermsNo() {
		// termsNo is the terms key. agreeTermsNo is held separately, so a row can carry both a
		// terms number and the number of the agreed terms.
		return termsNo;
	}
	
	/**
	 * @param termsNo the termsNo to set
	 */
	public void setTermsNo(int termsNo) {
		this.termsNo = termsNo;
	}

	/**
	 * @return the mandatory
	 */
	public String getMandatory() {
		return mandatory;
	}

	/**
	 * @param mandatory the mandatory to set
	 */
	public void setMandatory(String mandatory) {
		// mandatory is a String flag. Its values are not checked here.
		this.mandatory = mandatory;
	}
	
	/**
	 * @return the orderNo
	 */
	public int getOrderNo() {
		return orderNo;
	}
	
	/**
	 * @param orderNo the orderNo to set
	 */
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
	
	/**
	 * @return the termsType
	 */
	public String getTermsType() {
		return termsType;
	}

	/**
	 * @param termsType the termsType to set
	 */
	public void setTermsType(String termsType) {
		this.termsType = termsType;
	}

	/**
	 * @return the termsTitle
	 */
	public String getTermsTitle() {
		return termsTitle;
	}

	/**
	 * @param termsTitle the termsTitle to set
	 */
	public void setTermsTitle(String termsTitle) {
		this.termsTitle = termsTitle;
	}
	
	/**
	 * @return the termsContents
	 */
	public String getTermsContents() {
		return termsContents;
	}

	/**
	 * @param termsContents the termsContents to set
	 */
	public void setTermsContents(String termsContents) {
		this.termsContents = termsContents;
	}

	/**
	 * @return the activeYn
	 */
	public String getActiveYn() {
		// The field comment names Y and N, but the setter below accepts any string, including
		// null.
		return activeYn;
	}

	/**
	 * @param activeYn the activeYn to set
	 */
	public void setActiveYn(String activeYn) {
		this.activeYn = activeYn;
	}

	/**
	 * @return the activeStartDatetime
	 */
	public String getActiveStartDatetime() {
		// All datetime fields are plain Strings. They are not parsed or validated, so their format
		// and any ordering depend on the data source.
		return activeStartDatetime;
	}

	/**
	 * @param activeStartDatetime the activeStartDatetime to set
	 */
	public void setActiveStartDatetime(String activeStartDatetime) {
		this.activeStartDatetime = activeStartDatetime;
	}

	/**
	 * @return the activeEndDatetime
	 */
	public String getActiveEndDatetime() {
		return activeEndDatetime;
	}

	/**
	 * @param activeEndDatetime the activeEndDatetime to set
	 */
	public void setActiveEndDatetime(String activeEndDatetime) {
		this.activeEndDatetime = activeEndDatetime;
	}

	/**
	 * @return the regDatetime
	 */
	public String getRegDatetime() {
		return regDatetime;
	}

	/**
	 * @param regDatetime the regDatetime to set
	 */
	public void setRegDatetime(String regDatetime) {
		this.regDatetime = regDatetime;
	}

	/**
	 * @return the agreeYn
	 */
	public String getAgreeYn() {
		return agreeYn;
	}

	/**
	 * @param agreeYn the agreeYn to set
	 */
	public void setAgreeYn(String agreeYn) {
		// agreeYn is stored as given. Use agreeDatetime to tell when agreement was recorded.
		this.agreeYn = agreeYn;
	}

	/**
	 * @return the agreeDatetime
	 */
	public String getAgreeDatetime() {
		return agreeDatetime;
	}

	/**
	 * @param agreeDatetime the agreeDatetime to set
	 */
	public void setAgreeDatetime(String agreeDatetime) {
		this.agreeDatetime = agreeDatetime;
	}

	/**
	 * @return the memberIdx
	 */
	public int getMemberIdx() {
		// memberIdx reads 0 when no member was set.
		return memberIdx;
	}

	/**
	 * @param memberIdx the memberIdx to set
	 */
	public void setMemberIdx(int memberIdx) {
		this.memberIdx = memberIdx;
	}

	/**
	 * @return the agreeTermsNo
	 */
	public int getAgreeTermsNo() {
		return agreeTermsNo;
	}

	/**
	 * @param agreeTermsNo the agreeTermsNo to set
	 */
	public void setAgreeTermsNo(int agreeTermsNo) {
		this.agreeTermsNo = agreeTermsNo;
	}
}
