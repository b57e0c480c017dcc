/*
 * Holds one board's settings and audit data as a bean extending AbsVo. It has a getter and setter
 * for every field, with no checks or conversions in either.
 */
package com.pritevio.common.web.board.vo;

import com.pritevio.common.tools.utility.AbsVo;

/**
 * Fields are protected, so subclasses read and write them directly without going through the
 * setters.
 */
public class BoardVo extends AbsVo {
    protected String boardId; // 게시판아이디
    protected String boardName; // 게시판명
    protected String boardType; // 게시판타입

    /**
     * Unset ints stay 0, so a board loaded without these values reports zero files, zero size
     * limit and zero new days. No range is enforced, and negative values are stored as given.
     */
    protected int maxFileCount; // 최대파일수
    protected int fileSizeLimit; // 파일제한용량
    protected int newDays; // new_icon 노출일

    /**
     * The flags are plain strings that stay null when unset. This class does not limit their
     * values.
     */
    protected String prevAftFlag; // 이전글다음글 사용여부
    protected String openFlag; // 공개여부
    protected String cmntFlag; // 댓글사용여부
    protected String rplyFlag; // 답변사용여부

    /**
     * Header and footer markup are kept exactly as set, with no escaping or trimming here.
     */
    protected String headerHtml; // 목록상단 html
    protected String footerHtml; // 목록하단 html

    /**
     * The paging sizes and ordNo are plain ints, and zero or negative values are accepted as they
     * are.
     */
    protected int pageRows; // 페이지row
    protected int pagePages; // 페이지page
    protected int ordNo; // 정렬순번

    /**
     * Timestamps are stored as strings, not dates, so their format is whatever the setter
     * receives.
     */
    protected String regDt; // 등록일시
    protected String modDt; // 수정일시

    /**
     * rgtrIdx defaults to 0 while rgtrName defaults to null, so an unfilled registrant shows as
     * index 0 with no name.
     */
    protected int rgtrIdx; // 등록자인덱스
    protected String rgtrName; // 등록자명

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getBoardType() {
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public int getFileSizeLimit() {
        return fileSizeLimit;
    }

    public void setFileSizeLimit(int fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public int getNewDays() {
        return newDays;
    }

    public void setNewDays(int newDays) {
        this.newDays = newDays;
    }

    public String getPrevAftFlag() {
        return prevAftFlag;
    }

    public void setPrevAftFlag(String prevAftFlag) {
        this.prevAftFlag = prevAftFlag;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getCmntFlag() {
        return cmntFlag;
    }

    public void setCmntFlag(String cmntFlag) {
        this.cmntFlag = cmntFlag;
    }

    public String getRplyFlag() {
        return rplyFlag;
    }

    public void setRplyFlag(String rplyFlag) {
        this.rplyFlag = rplyFlag;
    }

    public String getHeaderHtml() {
        return headerHtml;
    }

    public void setHeaderHtml(String headerHtml) {
        this.headerHtml = headerHtml;
    }

    public String getFooterHtml() {
        return footerHtml;
    }

    public void setFooterHtml(String footerHtml) {
        this.footerHtml = footerHtml;
    }

    public int getPageRows() {
        return pageRows;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public int getPagePages() {
        return pagePages;
    }

    public void setPagePages(int pagePages) {
        this.pagePages = pagePages;
    }

    public int getOrdNo() {
        return ordNo;
    }

    public void setOrdNo(int ordNo) {
        this.ordNo = ordNo;
    }

    public String getRegDt() {
        return regDt;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public String getModDt() {
        return modDt;
    }

    public void setModDt(String modDt) {
        this.modDt = modDt;
    }

    public int getRgtrIdx() {
        return rgtrIdx;
    }

    public void setRgtrIdx(int rgtrIdx) {
        this.rgtrIdx = rgtrIdx;
    }

    public String getRgtrName() {
        return rgtrName;
    }

    /**
     * Like every setter here, it assigns without a null check, so passing null clears the name.
     */
    public void setRgtrName(String rgtrName) {
        this.rgtrName = rgtrName;
    }
}
