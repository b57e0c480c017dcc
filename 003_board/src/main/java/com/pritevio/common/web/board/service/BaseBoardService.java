/*
 * Serves one board's pages and actions by delegating to the shared CoBoardService: setBoardId
 * stores the id and derives every view path under "board/", and each request method first fills a
 * missing "boardId" into the caller's map, then calls the matching CoBoardService method and tags
 * the returned map with a view path under "jsp". Page methods that need an itemIdx or cmntIdx skip
 * the delegate and return a redirect to ./list.do when that key is absent. The write methods and
 * the two edit forms catch exceptions and return a map carrying a "status" map, with "code"
 * Constant.SUCCESS after a completed delegate call or Constant.FAIL plus the message, so failures
 * reach the caller as data. The two edit forms still rethrow AuthException. setBoardId must run
 * before the request methods, or "boardId" is filled with null and no per-board "jsp" entry is
 * added.
 */
package com.pritevio.common.web.board.service;

import com.pritevio.common.tools.exception.FileTypeException;
import com.pritevio.common.tools.utility.StringUtil;
import com.pritevio.common.web.Constant;
import com.pritevio.common.web.exception.AuthorityException;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.message.AuthException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

/**
 * 기본적으로 제공 가능한 서비스들을 정의한다.
 */
@Service
public class BaseBoardService {
    
    /** 게시판 아이디*/
    protected String boardId = null;
    
    /** 목록 jsp */
    protected String listJsp = null;
    
    /** 상세조회 jsp */
    protected String viewJsp = null;
    
    /** 수정 jsp */
    protected String modJsp = null;
    
    /** 등록 jsp */
    protected String addJsp = null;
    
    /** 답글 jsp */
    protected String replyJsp = null;
    
    /** 비밀번호 입력 jsp - 비회원인 경우 게시글을 수정/삭제 시 작성자인지 판별 */
    protected  String passJsp = null;
    
    /** 댓글목록 jsp */
    protected String cmntListJsp = null;
    
    /** 댓글조회 jsp */
    protected String cmntViewJsp = null;
    
    /** 댓글수정 jsp */
    protected String cmntModJsp = null;
    
    /** 댓글답글 jsp */
    protected String cmntReplyJsp = null;
    
    /**
     * Every request method hands its work to this bean; nothing in this class reads or writes data
     * itself, it only prepares param and decorates the map that comes back.
     */
    @Autowired
    protected CoBoardService coBoardService;
    
    /**
     * 게시판 아이디 설정
     */
    public void setBoardId(String boardId) {
        // The id and the ten view paths are instance fields set together here, so a later call
        // replaces all of them at once and no request method recomputes a path.
        this.boardId = boardId;
        
        // Each path is "board/", then the id passed through StringUtil.snakeToCamelCase with false
        // and '_' as its other arguments, then a fixed suffix; the nine lines below repeat the
        // same conversion and differ only in that suffix.
        this.listJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/list";
        this.viewJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/view";
        this.modJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/mod";
        this.addJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/add";
        this.replyJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/reply";
        this.passJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/passwd";
        // Only the four comment views carry the ".layer" suffix; the item views above do not.
        this.cmntListJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/cmntList.layer";
        this.cmntViewJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/cmntView.layer";
        this.cmntModJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/cmntMod.layer";
        this.cmntReplyJsp = "board/"+StringUtil.snakeToCamelCase(this.boardId, false, '_')+"/cmntReply.layer";
    }
    
    /**
     * 게시판 아이디를 돌려받는다.
     * @return String
     */
    public String getBoardId() {
        return this.boardId;
    }
    
    /**
     * 게시글 목록을 조회한다.
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception
     */
    public Map<String,Object> list(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	Map<String, Object> resultMap = null;
    	
    	// The caller's map is changed in place, and a boardId it already holds wins: with param
    	// {boardId: "qna"} and this.boardId "notice", the list is read for "qna". The same rule
    	// holds in every method below.
    	if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
    	
        // There is no try/catch here, so any exception from itemList goes straight to the caller,
        // and the returned map must be non-null for the put below to work.
        resultMap = this.coBoardService.itemList(param, model, request, response);
        
        // When setBoardId never ran, listJsp is null and the map keeps whatever "jsp" value
        // itemList put in it, if any.
        if(this.listJsp != null) resultMap.put("jsp", this.listJsp);
        
        return resultMap;
    }
    
    
    /**
     * 게시글을 조회한다. itemIdx가 없으면 목록으로 이동한다.
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws AuthorityException
     * @throws Exception
     */
    public Map<String,Object> view(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String, Object> resultMap = null;
    	
    	if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
    	
    	// Only the key's presence is tested: an itemIdx mapped to null or to an empty string still
    	// goes on to itemView.
    	if(!param.containsKey("itemIdx")) {
    		resultMap = new LinkedHashMap<String, Object>();
    		// A fresh map whose only entry is the redirect; no delegate call is made when no item
    		// is named.
    		resultMap.put("jsp", "redirect:./list.do");
    	} else {
    		resultMap = this.coBoardService.itemView(param, model, request, response);
    		
    		if(this.viewJsp != null) resultMap.put("jsp", this.viewJsp);
    	}
    	
    	return resultMap;
    }
    
    
    /**
     * 게시글 첨부파일을 서버로 부터 다운로드 한다.
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception
     */
    public Map<String,Object> fileDown(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	Map<String, Object> resultMap = null;
    	
    	resultMap = this.coBoardService.fileDown(param, model, request, response);
    	
    	// A null result from the delegate is returned as null; otherwise the view is set to
    	// "download" whether or not setBoardId has run.
    	if(resultMap != null) resultMap.put("jsp", "download");
    	
    	return resultMap;
    }
    
    /**
     * 게시글 첨부파일을 삭제한다.
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws AuthorityException
     * @throws Exception
     */
    public Map<String,Object> fileRemove(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String, Object> resultMap = null;
    	// Created before the try so the catch block has a map to record the failure in.
    	Map<String, Object> status = new LinkedHashMap<String, Object>();
    	
    	try {
    		// The put sits inside the try, so a param map that rejects put, such as an
    		// unmodifiable one, ends as a FAIL status here instead of an exception, unlike in list
    		// and view.
    		if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
    		
    		// If fileRemove throws, resultMap stays null and the SUCCESS code is never written, so
    		// status holds only what the catch block adds.
    		resultMap = this.coBoardService.fileRemove(param, model, request, response);
        	status.put("code", Constant.SUCCESS);
    	} catch (Exception e) {
    		// The exception is swallowed: the caller gets a normal return with code FAIL and
    		// e.getMessage(), which can be null, and the stack trace goes only to standard error.
    		status.put("code", Constant.FAIL);
        	status.put("message", e.getMessage());
    		e.printStackTrace();
    	}
    	
    	// On failure the delegate never returned, so a new empty map is made just to carry the
    	// status; on success the delegate's own map is reused.
    	if(resultMap == null) resultMap = new LinkedHashMap<String, Object>();
    	resultMap.put("status", status);
    	
    	return resultMap;
    }
    
    /**
     * 게시글 정보 수정 페이지 이동
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception 
     */
    public Map<String,Object> modForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String,Object> resultMap = null;
    	Map<String, Object> status = new LinkedHashMap<String, Object>();
    	
    	try {
    		if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
        	
        	if(!param.containsKey("itemIdx")) {
        		resultMap = new LinkedHashMap<String, Object>();
        		// In this branch nothing writes a "code", so the returned status map is empty next
        		// to the redirect.
        		resultMap.put("jsp", "redirect:./list.do");
        	} else {
        		// SUCCESS is only written after both the delegate call and the jsp put have
        		// completed; a failure in either leaves FAIL in status.
        		resultMap = this.coBoardService.itemModForm(param, model, request, response);
            	if(this.modJsp != null) resultMap.put("jsp", this.modJsp);
                
            	status.put("code", Constant.SUCCESS);
        	}
    	} catch(AuthException e) {
    		// AuthException is rethrown so it propagates instead of becoming a FAIL status; this
    		// catch must stay ahead of catch (Exception), since catching a subclass after its
    		// superclass does not compile.
    		throw e;
    	} catch (Exception e) {
    		status.put("code", Constant.FAIL);
        	status.put("message", e.getMessage());
    		e.printStackTrace();
    	}
    	
    	if(resultMap == null) resultMap = new LinkedHashMap<String, Object>();
    	resultMap.put("status", status);
        
        return resultMap;
    }
    
    /**
     * 게시글 정보를 수정한다.
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws AuthorityException 
     * @throws FileTypeException 
     * @throws Exception
     */
    public Map<String,Object> update(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, FileTypeException, Exception {
    	Map<String,Object> resultMap = null;
    	Map<String, Object> status = new LinkedHashMap<String, Object>();
    	
    	try {
    		if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
			
			// Any Exception from itemUpdate, whatever types the signature declares, becomes a FAIL
			// status below rather than propagating.
			resultMap = this.coBoardService.itemUpdate(param, model, request, response);
			
			status.put("code", Constant.SUCCESS);
    	} catch (Exception e) {
    		status.put("code", Constant.FAIL);
        	status.put("message", e.getMessage());
    		e.printStackTrace();
    	}
    	
    	if(resultMap == null) resultMap = new LinkedHashMap<String, Object>();
    	resultMap.put("status", status);
    	
        return resultMap;
    }
    
    /**
     * 게시글 등록 페이지 이동
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception 
     */
    public Map<String, Object> addForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String,Object> resultMap = null;
        
        if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
        
    	// Opening the add form needs no itemIdx, so unlike view and replyForm there is no redirect
    	// branch, and exceptions propagate uncaught.
    	resultMap = this.coBoardService.itemAddForm(param, model, request, response);
    	
        if(this.addJsp != null) resultMap.put("jsp", this.addJsp);
        
        return resultMap;
    }
    
    /**
     * 게시글 답글 등록 페이지 이동
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception 
     */
    public Map<String,Object> replyForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	Map<String,Object> resultMap = null;
    	
    	if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
    	
    	// A reply needs the parent item, so a missing itemIdx sends the request back to the list
    	// instead of calling itemReplyForm.
    	if(!param.containsKey("itemIdx")) {
    		resultMap = new LinkedHashMap<String, Object>();
    		resultMap.put("jsp", "redirect:./list.do");
    	} else {
    		resultMap = this.coBoardService.itemReplyForm(param, model, request, response);
        	if(this.addJsp != null) resultMap.put("jsp", this.replyJsp);
    	}
        
        return resultMap;
    }
    
    /**
     * 게시글을 등록한다.
     *
     * @param param
     * @return Map<String,Object>
     * @throws Exception
     */
    public Map<String,Object> insert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws FileTypeException, Exception {
    	Map<String,Object> resultMap = null;
    	Map<String, Object> status = new LinkedHashMap<String, Object>();
    	
    	try {
    		if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
        	
        	// The result map comes only from itemInsert; unlike the page methods this adds no
        	// "jsp" entry, only the status.
        	resultMap = this.coBoardService.itemInsert(param, model, request, response);
        	
        	status.put("code", Constant.SUCCESS);
    	} catch (Exception e) {
    		status.put("code", Constant.FAIL);
        	status.put("message", e.getMessage());
    		e.printStackTrace();
    	}
    	
    	if(resultMap == null) resultMap = new LinkedHashMap<String, Object>();
    	resultMap.put("status", status);
        
        return resultMap;
    }
    
    /**
     * 선택된 게시글 정보를 삭제한다.
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception
     */
    public Map<String,Object> delete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String, Object> resultMap = null;
    	Map<String, Object> status = new LinkedHashMap<String, Object>();
    	
    	try {
    		if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
        	
            // Same shape as update and insert: the delegate's map is returned with a status added,
            // and every Exception is caught.
            resultMap = this.coBoardService.itemDelete(param, model, request, response);
            
            status.put("code", Constant.SUCCESS);
    	} catch (Exception e) {
    		status.put("code", Constant.FAIL);
        	status.put("message", e.getMessage());
    		e.printStackTrace();
    	}
    	
    	if(resultMap == null) resultMap = new LinkedHashMap<String, Object>();
    	resultMap.put("status", status);
        
        return resultMap;
    }
    
    /**
     * 등록된 게시글에 댓글을 등록한다.
     *
     * @param param
     * @return Map<String,Object>
     * @throws AuthorityException
     * @throws Exception
     */
    public Map<String,Object> cmntInsert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String,Object> resultMap = null;
    	Map<String, Object> status = new LinkedHashMap<String, Object>();
    	
    	try {
    		if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
        	
    		// No itemIdx presence check is made here, unlike cmntList; param is passed on as it
    		// stands apart from the boardId default.
    		resultMap = this.coBoardService.cmntInsert(param, model, request, response);
        	
        	status.put("code", Constant.SUCCESS);
    	} catch (Exception e) {
    		status.put("code", Constant.FAIL);
        	status.put("message", e.getMessage());
    		e.printStackTrace();
    	}
    	
    	if(resultMap == null) resultMap = new LinkedHashMap<String, Object>();
    	resultMap.put("status", status);
        
        return resultMap;
    }
    
    /**
     * 게시글에 달린 댓글 정보를 갱신한다.
     *
     * @param param
     * @return Map<String,Object>
     * @throws AuthorityException
     * @throws Exception
     */
    public Map<String,Object> cmntUpdate(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String,Object> resultMap = null;
    	Map<String, Object> status = new LinkedHashMap<String, Object>();
    	
    	try {
    		if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
        	
    		// No key is required before the delegate call; which comment is changed depends only
    		// on what param already holds.
    		resultMap = this.coBoardService.cmntUpdate(param, model, request, response);
        	
        	status.put("code", Constant.SUCCESS);
    	} catch (Exception e) {
    		status.put("code", Constant.FAIL);
        	status.put("message", e.getMessage());
    		e.printStackTrace();
    	}
    	
    	if(resultMap == null) resultMap = new LinkedHashMap<String, Object>();
    	resultMap.put("status", status);
        
        return resultMap;
    }
    
    /**
     * 등록된 선택한 댓글을 삭제한다.
     *
     * @param param
     * @return Map<String,Object>
     * @throws AuthorityException
     * @throws Exception
     */
    public Map<String,Object> cmntDelete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String, Object> resultMap = null;
    	Map<String, Object> status = new LinkedHashMap<String, Object>();
    	
    	try {
    		if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
    		
    		// As in cmntUpdate, there is no cmntIdx presence check before the delegate call.
    		resultMap = this.coBoardService.cmntDelete(param, model, request, response);
    		
    		status.put("code", Constant.SUCCESS);
		} catch (Exception e) {
			status.put("code", Constant.FAIL);
        	status.put("message", e.getMessage());
    		e.printStackTrace();
		}
    	
		if(resultMap == null) resultMap = new LinkedHashMap<String, Object>();
    	resultMap.put("status", status);
    	
        return resultMap;
    }
    
    /**
     * 등록된 게시글에 달린 댓글 수정 페이지 이동
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception 
     */
    public Map<String,Object> cmntModForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String,Object> resultMap = null;
    	Map<String, Object> status = new LinkedHashMap<String, Object>();
    	
    	try {
    		if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
    		
    		// The guard tests itemIdx, not cmntIdx, so a request that names only a comment is
    		// redirected to the list.
    		if(param.containsKey("itemIdx")) {
        		resultMap = this.coBoardService.cmntModForm(param, model, request, response);
            	if(this.cmntModJsp != null) resultMap.put("jsp", this.cmntModJsp);
            	
            	// SUCCESS is written only in this branch; the redirect branch leaves status empty.
            	status.put("code", Constant.SUCCESS);
        	} else {
        		resultMap = new LinkedHashMap<String, Object>();
        		resultMap.put("jsp", "redirect:./list.do");
        	}
    	} catch(AuthException e) {
    		// As in modForm, only AuthException escapes this method; every other Exception becomes
    		// a FAIL status.
    		throw e;
    	} catch (Exception e) {
    		status.put("code", Constant.FAIL);
        	status.put("message", e.getMessage());
    		e.printStackTrace();
    	}
    	
    	if(resultMap == null) resultMap = new LinkedHashMap<String, Object>();
    	resultMap.put("status", status);
        
        return resultMap;
    }
    
    /**
     * 등록된 게시글에 달린 댓글 답글을 등록하는 페이지 이동
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception 
     */
    public Map<String,Object> cmntReplyForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String,Object> resultMap = null;
    	
    	if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
    	
    	// Replying to a comment needs the parent comment, so here the guard is cmntIdx; this
    	// method has no try/catch, so errors from the delegate propagate.
    	if(param.containsKey("cmntIdx")) {
			resultMap = this.coBoardService.cmntReplyForm(param, model, request, response);
	    	if(this.cmntReplyJsp != null) resultMap.put("jsp", this.cmntReplyJsp);
		} else {
			// ./list.do is a relative path, so the redirect resolves against the current request's
			// URL.
			resultMap = new LinkedHashMap<String, Object>();
			resultMap.put("jsp", "redirect:./list.do");
		}
    	
        return resultMap;
    }
    
    /**
     * 등록된 게시글에 달린 댓글들을 페이지 이동없이 조회하는 페이지 이동
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception 
     */
    public Map<String,Object> cmntList(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String,Object> resultMap = null;
    	
    	if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
    	
    	// Comments are listed per item, so itemIdx is the key required before cmntList is called.
    	if(param.containsKey("itemIdx")) {
			resultMap = this.coBoardService.cmntList(param, model, request, response);
			if(this.cmntListJsp != null) resultMap.put("jsp", this.cmntListJsp);
		} else {
			resultMap = new LinkedHashMap<String, Object>();
			resultMap.put("jsp", "redirect:./list.do");
		}
    	
        return resultMap;
    }
    
    /**
     * 등록된 게시글에 달린 댓글을 페이지 이동없이 조회하는 페이지 이동
     *
     * @param param
     * @param model
     * @param request
     * @param response
     * @return Map<String,Object>
     * @throws Exception 
     */
    public Map<String,Object> cmntView(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
    	Map<String,Object> resultMap = null;
    	
    	if(!param.containsKey("boardId")) param.put("boardId", this.boardId);
    	
    	if(param.containsKey("cmntIdx")) {
			resultMap = this.coBoardService.cmntInfo(param, model, request, response);
			// The value written is cmntViewJsp, the single-comment layer view derived in
			// setBoardId.
			if(this.cmntListJsp != null) resultMap.put("jsp", this.cmntViewJsp);
		} else {
			resultMap = new LinkedHashMap<String, Object>();
			resultMap.put("jsp", "redirect:./list.do");
		}
    	
        return resultMap;
    }
}
