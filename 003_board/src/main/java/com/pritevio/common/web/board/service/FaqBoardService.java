/*
 * Serves an FAQ board by passing most requests to the inherited base-class methods, with three
 * kinds of change. The list fills in a default board id, fetches items together with their
 * contents through coBoardService, and lets a configured listJsp replace the returned "jsp" view.
 * The add and edit forms get two extra PoolData entries for the view. Reply and comment calls are
 * turned off by throwing. Each method takes the request parameters, model and servlet objects and
 * returns a map for the caller.
 */
package com.pritevio.common.web.board.service;

import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.exception.FileTypeException;
import com.pritevio.common.web.board.util.PoolName;
import com.pritevio.common.web.exception.AuthorityException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;

/**
 * A Spring service bean. The boardId, listJsp and coBoardService it uses are inherited fields, not
 * declared here.
 */
@Service
public class FaqBoardService extends BaseBoardService{

    @Override
    public Map<String, Object> list(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> resultMap = null;

        /*!< 요청에 게시판아이디가 없으면 정해진 설정값을 사용 */
        if(param.containsKey("boardId") == false){
            param.put("boardId", boardId);
        }

        // The whole query goes to coBoardService.itemCntntsList with the possibly defaulted param,
        // and the map it returns becomes this method's result.
        resultMap = coBoardService.itemCntntsList(param, model, request, response);

        /*!< 설정된 뷰가 있다면 덮어씌움 */
        if(listJsp != null){
            resultMap.put("jsp", listJsp);
        }

        return resultMap;
    }
    @Override
    public Map<String, Object> view(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.view(param, model, request, response);
    }
    @Override
    public Map<String, Object> fileDown(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return super.fileDown(param, model, request, response);
    }
    @Override
    public Map<String, Object> fileRemove(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.fileRemove(param, model, request, response);
    }
    @Override
    public Map<String, Object> modForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        Map<String, Object> resultMap = super.modForm(param, model, request, response);
        // The two entries are added after the base form is built, so they replace any same-named
        // keys the base set. This needs the map from super.modForm to be non-null and writable.
        resultMap.put("openYnList", PoolData.get(PoolName.BOARD_OPEN_YN));
        resultMap.put("ntcFlagList", PoolData.get(PoolName.BOARD_NTC_FLAG));
        return resultMap;
    }
    @Override
    public Map<String, Object> update(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, FileTypeException, Exception {
        return super.update(param, model, request, response);
    }
    @Override
    public Map<String, Object> addForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> resultMap = super.addForm(param, model, request, response);
        // These are the same two pool entries as in modForm, so the add and edit forms offer the
        // same options. Keep both methods in step when changing either.
        resultMap.put("openYnList", PoolData.get(PoolName.BOARD_OPEN_YN));
        resultMap.put("ntcFlagList", PoolData.get(PoolName.BOARD_NTC_FLAG));
        return resultMap;
    }
    /**
     * Replies are switched off for this board. The call fails with a plain Exception before any
     * base logic runs, so nothing is read or written.
     */
    @Deprecated
    @Override
    public Map<String, Object> replyForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        throw new Exception("Method deprecated.");
    }
    @Override
    public Map<String, Object> insert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws FileTypeException, Exception {
        return super.insert(param, model, request, response);
    }
    @Override
    public Map<String, Object> delete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.delete(param, model, request, response);
    }
    @Deprecated
    @Override
    public Map<String, Object> cmntInsert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        throw new Exception("Method deprecated.");
    }
    @Deprecated
    @Override
    public Map<String, Object> cmntUpdate(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        throw new Exception("Method deprecated.");
    }
    @Deprecated
    @Override
    public Map<String, Object> cmntDelete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        throw new Exception("Method deprecated.");
    }
    @Deprecated
    @Override
    public Map<String, Object> cmntModForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        throw new Exception("Method deprecated.");
    }
    @Deprecated
    @Override
    public Map<String, Object> cmntReplyForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        throw new Exception("Method deprecated.");
    }
    @Deprecated
    @Override
    public Map<String, Object> cmntList(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        throw new Exception("Method deprecated.");
    }
}
