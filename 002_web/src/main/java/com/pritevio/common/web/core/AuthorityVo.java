package com.pritevio.common.web.core;

import com.pritevio.common.tools.utility.AbsVo;

/**
 * Authority of a role (or of a member through its roles) on one function.
 * trId holds the granted action letters (L list, V view, C create, U update, D delete, P upload, B download);
 * the *Auth fields and authority are Y or N.
 */
public class AuthorityVo extends AbsVo {

	public int roleIdx;
	public String funcId;
	public String trId;
	public String authority;
	public String listAuth;
	public String viewAuth;
	public String createAuth;
	public String updateAuth;
	public String deleteAuth;
	public String uploadAuth;
	public String downloadAuth;

	public int getRoleIdx() {
		return roleIdx;
	}
	public void setRoleIdx(int roleIdx) {
		this.roleIdx = roleIdx;
	}
	public String getFuncId() {
		return funcId;
	}
	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}
	public String getTrId() {
		return trId;
	}
	public void setTrId(String trId) {
		this.trId = trId;
	}
	public String getAuthority() {
		return authority;
	}
	public void setAuthority(String authority) {
		this.authority = authority;
	}
	public String getListAuth() {
		return listAuth;
	}
	public void setListAuth(String listAuth) {
		this.listAuth = listAuth;
	}
	public String getViewAuth() {
		return viewAuth;
	}
	public void setViewAuth(String viewAuth) {
		this.viewAuth = viewAuth;
	}
	public String getCreateAuth() {
		return createAuth;
	}
	public void setCreateAuth(String createAuth) {
		this.createAuth = createAuth;
	}
	public String getUpdateAuth() {
		return updateAuth;
	}
	public void setUpdateAuth(String updateAuth) {
		this.updateAuth = updateAuth;
	}
	public String getDeleteAuth() {
		return deleteAuth;
	}
	public void setDeleteAuth(String deleteAuth) {
		this.deleteAuth = deleteAuth;
	}
	public String getUploadAuth() {
		return uploadAuth;
	}
	public void setUploadAuth(String uploadAuth) {
		this.uploadAuth = uploadAuth;
	}
	public String getDownloadAuth() {
		return downloadAuth;
	}
	public void setDownloadAuth(String downloadAuth) {
		this.downloadAuth = downloadAuth;
	}
}
