/*
 * Supplies security data to the web layer through SQL statements run by the injected SecurityDao.
 * It builds per-member authority maps and caches them in the session, and fills a shared pool that
 * maps function ids to transaction ids. It reads and writes role authorities, and writes a
 * personal-information access log. setRoleAuthority keeps the seven per-action Y/N flags and the
 * compact trId letter string in step before writing one row per letter. savePersonalInfoLog writes
 * a log row and, for download views, stores each returned file linked to that row.
 */
package com.pritevio.common.web.tools;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.exception.FileTypeException;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.vo.FileVo;
import com.pritevio.common.web.core.AuthorityVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.service.FileService;
import com.pritevio.common.web.service.SecurityDao;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.multipart.MultipartFile;

public class DefSecurityBean extends AbsSecurityBean{

	/**
	 * Holds the statement namespace; the query ids in this class write the same prefix out in full
	 * instead of reading this field.
	 */
	protected String queryHeader = "SecurityDao";
	@Autowired protected SecurityDao    securityDao;

    public DefSecurityBean()
    {
        super();
    }

    public DefSecurityBean(String boardFuncId, String boardId)
    {
        super(boardFuncId, boardId);
    }

	@Override
	public Map<String, AuthorityVo> getMemberAuthority(MemberVo memberVo) {
		Map<String, AuthorityVo> authoritys = new LinkedHashMap<String, AuthorityVo>();
		List<AuthorityVo> authList = null;
		// A null member is replaced by one whose index is -1, so the query below always gets a
		// non-null key.
		if(memberVo==null) {memberVo = new MemberVo();memberVo.setMemberIdx(-1);}
		// The database is read only while the session holds no authority map; once a map is
		// stored, every later call in that session returns it, whatever member is passed.
		if(SessionUtil.getAttribute( SessionUtil.AUTHORITY) == null)
		{
			authList = (List<AuthorityVo>)securityDao.selectList("SecurityDao.getAuthMemberInfoList", (Integer)memberVo.getMemberIdx());
			for(int i=0; authList!=null && i<authList.size(); i++)
			{
				AuthorityVo authVo = authList.get(i);
				// Rows with no function id are skipped; when two rows share a function id the
				// later row replaces the value, while LinkedHashMap keeps the key's first
				// position.
				if(authVo!=null && authVo.getFuncId()!=null) { authoritys.put(authVo.getFuncId(), authVo); }
			}
			SessionUtil.setAttribute( SessionUtil.AUTHORITY, authoritys);
		}
		// Both paths read the map back from the session, so a freshly built map and a cached one
		// are returned the same way.
		authoritys = (Map<String, AuthorityVo>)SessionUtil.getAttribute( SessionUtil.AUTHORITY);
		return authoritys;
	}

	/**
	 * Records one access to personal data by filling a parameter map, registering the service
	 * method on first sight, inserting the log row and, for download views, storing each file
	 * against that row. Every exception is printed and swallowed, so a logging failure never
	 * reaches the caller.
	 */
	@Override
	public void savePersonalInfoLog(MemberVo memberVo, String url, Object service, Method method, String view, String description, Map<String, String[]> parameter, Map<String, Object> resultMap) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		try {
			Map<String, Object> personalInfo     = new HashMap<String, Object>();
            personalInfo.put("urlAddr",         url);
            personalInfo.put("actMethod",       service.getClass().getName() +"."+ method.getName());
            personalInfo.put("actDetail",       description);
            personalInfo.put("scrnModel",       view);
            personalInfo.put("dmndParam",       parameter!=null ? mapper.writeValueAsString(parameter) : null);
            personalInfo.put("inqMemberIdx",    memberVo==null  ? -1 : memberVo.getMemberIdx());
            personalInfo.put("inqMemberName",   memberVo==null  ? "GUEST" : memberVo.getMemberName());
            personalInfo.put("inqMemberLevel",  memberVo==null  ? "" : memberVo.getMemberLevel());
            personalInfo.put("inqDeptName",     memberVo==null  ? "" : memberVo.getDeptName());
            personalInfo.put("ipAddr",          ServiceUtil.getRequest().getRemoteAddr());

			// A null result means this URL and method have no stored action info yet, so the
			// current values are inserted for it.
			Map<String, Object> methodInfo = (Map<String, Object>)securityDao.selectOne("SecurityDao.getActMethodInfo", personalInfo);
			if(methodInfo==null) {
				securityDao.insert("SecurityDao.insertActMethodInfo", personalInfo);
			}

            // When the caller gave no action name or detail, the values come from the stored
            // method info; for a method seen for the first time they become empty strings.
            if(personalInfo.get("actName")==null || "".equals(personalInfo.get("actName"))) {
                personalInfo.put("actName",   methodInfo==null ? "" : methodInfo.get("actName"));
            }

			if(personalInfo.get("actDetail")==null || "".equals(personalInfo.get("actDetail"))) {
				personalInfo.put("actDetail", methodInfo==null ? "" : methodInfo.get("actDetail"));
			}

			// Download results hold file objects rather than data, so only non-download views
			// serialize the result map into the log's data field.
			if( "download".equals(view) || "downloadView".equals(view) ) {
			} else {
				personalInfo.put("data",            resultMap!=null ? mapper.writeValueAsString(resultMap) : null);
			}

			// logIdx is read from personalInfo after this insert, so the statement must write the
			// generated key back into the map; without it each file's parent sequence falls back
			// to -1.
			securityDao.insert("SecurityDao.insertPersonalInfoLog", personalInfo);

			if( "download".equals(view) || "downloadView".equals(view) ) {
                FileService fileService = (FileService) ServiceUtil.getServiceBean("fileService");
                // Each result-map key is taken as the file's real name and its value as the
                // content; orderNo numbers the files from 1 in the map's iteration order.
                Iterator<String> iter = resultMap.keySet().iterator();
                int orderNo = 1;
                while(iter.hasNext()){
                    String realName = iter.next();
                    FileVo fileVo = new FileVo();
					fileVo.setParentSeq(NumUtil.toLong(personalInfo.get("logIdx"), -1L));
					fileVo.setParentName("TB_PERSONAL_INFO_LOG");
					fileVo.setInputName("DOWNLOAD");
					fileVo.setRealName(realName);
					fileVo.setOrderNo(orderNo);
					Object fileObj = resultMap.get(realName);
                    // A value of any other type still leads to an insert, with no content attached
                    // to the FileVo.
                    if(fileObj instanceof File){
                    	fileVo.saveLocalFile((File) fileObj);
                    }else if(fileObj instanceof InputStream){
                    	fileVo.saveInputStream(realName, (InputStream)fileObj);
					}else if(fileObj instanceof MultipartFile){
						fileVo.setMultipartFile((MultipartFile)fileObj);
					}
					fileService.insertFile(fileVo);
                    orderNo++;
                }
            }
        } catch(NullPointerException e) {
        	e.printStackTrace();			
		} catch(FileTypeException e) {
			e.printStackTrace();			
		} catch(Exception e) {
        	e.printStackTrace();
        }
		
	}

	/**
	 * Loads every function's required transaction ids into the shared authority pool, one funcId
	 * to trId entry per non-null row.
	 */
	@Override
	public void initializeAuthFunc() {
		List<AuthorityVo> authList = (List<AuthorityVo>) securityDao.selectList("SecurityDao.getAuthFuncIdList");
		for(int i=0; authList!=null && i<authList.size(); i++)
		{
			AuthorityVo authVo = authList.get(i);
			if(authVo!=null) { PoolData.setString(AbsSecurityBean.authPoolName, authVo.getFuncId(), authVo.getTrId()); }
		}
	}

	@Override
	public List<AuthorityVo> getMemberAuthorityList(int memberIdx) {
		return (List<AuthorityVo>)securityDao.selectList("SecurityDao.getAuthMemberInfoList", memberIdx);
	}

	@Override
	public List<AuthorityVo> getRoleAuthorityList(int roleId) {
		return (List<AuthorityVo>)securityDao.selectList("SecurityDao.getRoleAuthInfoList", roleId);
	}
	
	/**
	 * Writes one row per transaction letter for a role: letters present in trId are inserted with
	 * authority Y, the others updated to N, and the sum of affected rows is returned.
	 */
	@Override
	public int setRoleAuthority(AuthorityVo authVo) {
		// Upload maps to P and download to B, matching the flag checks below.
		String[] trIds = {"L", "V", "C", "U", "D", "B", "P"};
		int row = 0;

		// authVo.trId 값이 없을 경우 - L,V,C,U,D 의 Y:N 값을 이용하여 trId 생성
		if( authVo.getTrId() == null )
		{
			StringBuffer trId = new StringBuffer();
			trId.append( !"Y".equals(authVo.getListAuth())     ? "" : "L" );
			trId.append( !"Y".equals(authVo.getViewAuth())     ? "" : "V" );
			trId.append( !"Y".equals(authVo.getCreateAuth())   ? "" : "C" );
			trId.append( !"Y".equals(authVo.getUpdateAuth())   ? "" : "U" );
			trId.append( !"Y".equals(authVo.getDeleteAuth())   ? "" : "D" );
			trId.append( !"Y".equals(authVo.getUploadAuth())   ? "" : "P" );
			trId.append( !"Y".equals(authVo.getDownloadAuth()) ? "" : "B" );
			authVo.setTrId(trId.toString());
		}
		// authVo.trId 값이 있을 경우 - L,V,C,U,D 의 Y:N 값을 trId 값에서 찾아서 생성
		else
		{
			// Flags are only ever set to Y here; a flag whose letter is absent keeps whatever
			// value it already had.
			if( authVo.getTrId().indexOf("L") >= 0 ) { authVo.setListAuth("Y");     }
			if( authVo.getTrId().indexOf("V") >= 0 ) { authVo.setViewAuth("Y");     }
			if( authVo.getTrId().indexOf("C") >= 0 ) { authVo.setCreateAuth("Y");   }
			if( authVo.getTrId().indexOf("U") >= 0 ) { authVo.setUpdateAuth("Y");   }
			if( authVo.getTrId().indexOf("D") >= 0 ) { authVo.setDeleteAuth("Y");   }
			if( authVo.getTrId().indexOf("P") >= 0 ) { authVo.setUploadAuth("Y");   }
			if( authVo.getTrId().indexOf("B") >= 0 ) { authVo.setDownloadAuth("Y"); }
		}

		// Example: only the list and view flags set to Y give trId "LV"; the loop then inserts L
		// and V with Y and updates C, U, D, B and P with N, returning the sum of seven counts.
		String trId = authVo.getTrId();

		for(int i=0; trIds!=null && i<trIds.length; i++)
		{
			// authVo is reused and its trId overwritten per letter, so after the call it holds "P"
			// rather than the combined string.
			authVo.setTrId(trIds[i]);
			authVo.setAuthority( (trId!=null && trId.indexOf(trIds[i])>=0)?"Y":"N" );
			if("Y".equals(authVo.getAuthority())) { row += securityDao.insert("SecurityDao.insertRoleAuthority", authVo); }
			else                                  { row += securityDao.update("SecurityDao.updateRoleAuthority", authVo);  }
		}
		return row;
	}

}
