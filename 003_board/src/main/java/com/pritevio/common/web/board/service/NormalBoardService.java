/*
 * Serves a general board that keeps every base operation, replies and comments included. Each
 * method forwards its four arguments unchanged to the BaseBoardService version and returns that
 * map. addForm, modForm and replyForm then put the OPEN_YN and NTC_FLAG pool entries into the map
 * as openYnList and ntcFlagList. No fields are declared here, so any state between calls lives in
 * the inherited fields.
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
 * A Spring service bean with no fields of its own. Its behaviour differs from the FAQ board only
 * in listing, reply forms and comments.
 */
@Service
public class NormalBoardService extends BaseBoardService {
    @Override
    public Map<String, Object> list(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Unlike the FAQ list, the base lists the items without their contents (itemList, not itemCntntsList).
        return super.list(param, model, request, response);
    }
    @Override
    public Map<String, Object> view(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.view(param, model, request, response);
    }
    /**
     * Download and removal add nothing board-specific. Whatever the base returns, a null map
     * included, is passed back as is.
     */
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
        // The base form map is built first, then the two pool entries are added, replacing any
        // same-named keys the base set. The map must be non-null and writable for these puts.
        Map<String, Object> resultMap = super.modForm(param, model, request, response);
        resultMap.put("openYnList", PoolData.get(PoolName.BOARD_OPEN_YN));
        resultMap.put("ntcFlagList", PoolData.get(PoolName.BOARD_NTC_FLAG));
        return resultMap;
    }
    /**
     * Update passes through untouched, so the extra option entries appear only on the form pages
     * and never in save results.
     */
    @Override
    public Map<String, Object> update(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, FileTypeException, Exception {
        return super.update(param, model, request, response);
    }
    @Override
    public Map<String, Object> addForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        Map<String, Object> resultMap = super.addForm(param, model, request, response);
        resultMap.put("openYnList", PoolData.get(PoolName.BOARD_OPEN_YN));
        resultMap.put("ntcFlagList", PoolData.get(PoolName.BOARD_NTC_FLAG));
        return resultMap;
    }
    @Override
    public Map<String, Object> replyForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Unlike on the FAQ board, replies are allowed here. The reply form gets the same two pool
        // entries as the add and edit forms, so a change to one set of options should be made in
        // all three.
        Map<String, Object> resultMap = super.replyForm(param, model, request, response);
        resultMap.put("openYnList", PoolData.get(PoolName.BOARD_OPEN_YN));
        resultMap.put("ntcFlagList", PoolData.get(PoolName.BOARD_NTC_FLAG));
        return resultMap;
    }
    /**
     * Pure delegation. Any FileTypeException or AuthorityException comes from the base
     * implementation, not from this class.
     */
    @Override
    public Map<String, Object> insert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws FileTypeException, Exception {
        return super.insert(param, model, request, response);
    }
    @Override
    public Map<String, Object> delete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.delete(param, model, request, response);
    }
    /**
     * All six comment methods forward straight to the base and add nothing to the returned map.
     * The same calls on the FAQ board throw.
     */
    @Override
    public Map<String, Object> cmntInsert(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.cmntInsert(param, model, request, response);
    }
    @Override
    public Map<String, Object> cmntUpdate(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.cmntUpdate(param, model, request, response);
    }
    @Override
    public Map<String, Object> cmntDelete(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.cmntDelete(param, model, request, response);
    }
    @Override
    public Map<String, Object> cmntModForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.cmntModForm(param, model, request, response);
    }
    /**
     * The comment reply and edit forms, unlike the post forms above, receive no openYnList or
     * ntcFlagList entries.
     */
    @Override
    public Map<String, Object> cmntReplyForm(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.cmntReplyForm(param, model, request, response);
    }
    @Override
    public Map<String, Object> cmntList(Map<String, Object> param, ModelMap model, HttpServletRequest request, HttpServletResponse response) throws AuthorityException, Exception {
        return super.cmntList(param, model, request, response);
    }
}
