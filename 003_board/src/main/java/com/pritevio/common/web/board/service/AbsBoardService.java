package com.pritevio.common.web.board.service;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.web.board.vo.BoardVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.tools.ServiceUtil;
import com.pritevio.common.web.tools.SessionUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 추상 게시판 클래스
 */
@Service
public class AbsBoardService {
	@Autowired
	AbsBoardDao absBoardDao;
	
	/**
	 * 게시판 목록을 돌려받는다.
	 *
	 * @return
	 * @throws Exception
	 */
	public List<BoardVo> boardList() throws Exception {
		return absBoardDao.selectList("BoardDao.getBoardList", null);
	}
	
	/**
	 * 게시판 상세정보를 돌려받는다.
	 *
	 * @param boardId
	 * @return
	 * @throws Exception
	 */
	public BoardVo boardInfo(String boardId) throws Exception {
		return absBoardDao.selectOne("BoardDao.getBoardInfo", boardId);
	}
	
	/**
	 * 게시판 정보를 갱신한다.
	 *
	 * @param board
	 * @return
	 * @throws Exception
	 */
	public int boardUpdate(BoardVo board) throws Exception {
		return absBoardDao.update("BoardDao.updateBoardInfo", board);
	}
	
	/**
	 * 게시판 정보를 등록한다.
	 *
	 * @param board
	 * @return
	 * @throws Exception
	 */
	public int boardInsert(BoardVo board) throws Exception {
		return absBoardDao.insert("BoardDao.insertBoardInfo", board);
	}
	
	/**
	 * 게시판 정보를 삭제한다.
	 *
	 * @param boardId
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public int boardDelete(String boardId, Map<String, Object> param) throws Exception {
		if(!param.containsKey("boardId")) param.put("boardId", boardId);
		return absBoardDao.delete("BoardDao.deleteBoardInfo", param);
	}

	/**
	 * 게시글 목록을 돌려받는다.
	 *
	 * @param boardId
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> itemList(String boardId, Map<String, Object> param) throws Exception {
		if(!param.containsKey("boardId")) param.put("boardId", boardId);
		return absBoardDao.selectList("BoardDao.getItemList", param);
	}
	
	/**
	 * 여러 게시글 컨텐츠 목록을 돌려받는다. 단, 파일정보를 제외한다.
	 *
	 * @param boardId
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> itemCntntsList(String boardId, Map<String, Object> param) throws Exception {
		if(!param.containsKey("boardId")) param.put("boardId", boardId);
		return absBoardDao.selectList("BoardDao.getItemCntntsList", param);
	}
	
	/**
	 * 게시글 정보를 돌려받는다.(파일정보 포함)
	 *
	 * @param boardId
	 * @param itemIdx
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> itemInfo(String boardId, int itemIdx) throws Exception {
		Map<String, Object> param = new LinkedHashMap<String,Object>();
		param.put("boardId", boardId);
		param.put("itemIdx", itemIdx);
		return absBoardDao.selectOne("BoardDao.getItemInfo", param);
	}
	
	/**
	 * 이전/다음 게시글 정보를 리스트로 돌려받는다.(파일정보 제외)
	 *
	 * @param boardId
	 * @param itemIdx
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> itemPreNextItemList(String boardId, int itemIdx) throws Exception {
		Map<String, Object> param = new LinkedHashMap<String,Object>();
		param.put("boardId", boardId);
		param.put("itemIdx", itemIdx);
		return absBoardDao.selectList("BoardDao.getPreNextItemInfo", param);
	}
	
	/**
	 * 게시글 조회수를 추가한다.
	 *
	 * @param boardId
	 * @param itemIdx
	 * @throws Exception
	 */
	public void addItemHitCnt(String boardId, int itemIdx) throws Exception {
		Map<String, Object> param = new LinkedHashMap<String,Object>();
		param.put("boardId", boardId);
		param.put("itemIdx", itemIdx);
		
		absBoardDao.update("BoardDao.addItemHitCnt", param);
	}
	
	/**
	 * 게시글 정보를 갱신한다.
	 *
	 * @param boardId
	 * @param itemIdx
	 * @param param
	 * @throws Exception
	 */
	public int itemUpdate(String boardId, int itemIdx, Map<String, Object> param) throws Exception {
		if(!param.containsKey("boardId")) param.put("boardId", boardId);
		if(!param.containsKey("itemIdx")) param.put("itemIdx", itemIdx);
		
		return absBoardDao.update("BoardDao.updateItemInfo", param);
	}
	
	/**
	 * 게시글을 등록한다.
	 *
	 * @param boardId
	 * @param pItemIdx
	 * @param param
	 * @throws Exception
	 */
	public int itemInsert(String boardId, int pItemIdx, Map<String, Object> param) throws Exception {
		
		if(!param.containsKey("boardId")) param.put("boardId", boardId);
		if(!param.containsKey("pItemIdx")) param.put("pItemIdx", pItemIdx);
		
		int rowAffected = absBoardDao.insert("BoardDao.insertItemInfo", param);
		
		if(pItemIdx <= 0) { // pItemIdx가 0이하면 '원글'이기 때문에 자신의 그룹번호(topItemIdx)를 자신의 글번호(itemIdx)로 설정한다.
			absBoardDao.update("BoardDao.updateItemTopItemIdx", param);
		}
		
		if(pItemIdx > 0) {
			absBoardDao.update("BoardDao.updateItemGroupPOrderNo", param);
		}
		
		return rowAffected;
	}
	
	/**
	 * 게시글 정보를 삭제한다.
	 *
	 * @param boardId
	 * @param itemIdx
	 * @return
	 * @throws Exception
	 */
	public int itemDelete(String boardId, int itemIdx) throws Exception {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		
		if(!param.containsKey("boardId")) param.put("boardId", boardId);
		if(!param.containsKey("itemIdx")) param.put("itemIdx", itemIdx);
		
		return absBoardDao.delete("BoardDao.deleteItemInfo", param);
	}

	/**
	 * 게시글에 달린 댓글 목록을 돌려받는다.
	 *
	 * @param boardId
	 * @param itemIdx
	 * @param lastCmntIdx
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> cmntList(String boardId, int itemIdx, int lastCmntIdx, Map<String, Object> param) throws Exception {
		if(!param.containsKey("boardId")) param.put("boardId", boardId);
		if(!param.containsKey("itemIdx")) param.put("itemIdx", itemIdx);
		if(!param.containsKey("lastCmntIdx")) param.put("lastCmntIdx", lastCmntIdx);
		if(!param.containsKey("cmntRowCount")) param.put("cmntRowCount", 50);
		return absBoardDao.selectList("BoardDao.getItemCmntList", param);
	}
	
	/**
	 * 게시글에 달린 댓글 정보를 돌려받는다.
	 *
	 * @param cmntIdx
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> cmntInfo(int cmntIdx) throws Exception {
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		if(!param.containsKey("cmntIdx")) param.put("cmntIdx", cmntIdx);
		return absBoardDao.selectOne("BoardDao.getItemCmntInfo", param);
	}

	/**
	 * 게시글에 달린 댓글 정보를 갱신한다.
	 *
	 * @param cmntIdx
	 * @param param
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public int cmntUpdate(int cmntIdx, Map<String, Object> param) throws AuthorityException, Exception {
		MemberVo memberVo = (ServiceUtil.getRequest().getRequestURI().startsWith(Config.getProperty("Globals.site.admin.path") + "/")) ? SessionUtil.getAdmin() : SessionUtil.getMember();
		if(memberVo == null || !memberVo.isValid()) throw new AuthorityException("로그인 사용자만 이용할 수 있습니다.");
		
		if(!param.containsKey("cmntIdx")) param.put("cmntIdx", cmntIdx);
		if(!param.containsKey("writer")) param.put("writer", (memberVo != null) ? memberVo.getMemberName() : null);
		if(!param.containsKey("ipAddr") && ServiceUtil.getRequest() != null) param.put("ipAddr", ServiceUtil.getRequest().getRemoteAddr());
		
		return absBoardDao.update("BoardDao.updateItemCmntInfo", param);
	}
	
	/**
	 * 등록된 게시글에 댓글을 등록한다.
	 *
	 * @param boardId
	 * @param itemIdx
	 * @param pCmntIdx
	 * @param param
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public int cmntInsert(String boardId, int itemIdx, int pCmntIdx, Map<String, Object> param) throws AuthorityException, Exception {
		MemberVo memberVo = (ServiceUtil.getRequest().getRequestURI().startsWith(Config.getProperty("Globals.site.admin.path") + "/")) ? SessionUtil.getAdmin() : SessionUtil.getMember();
		if(memberVo == null || !memberVo.isValid()) throw new AuthorityException("로그인 사용자만 이용할 수 있습니다.");
		
		if(!param.containsKey("itemIdx")) param.put("itemIdx", itemIdx);
		if(!param.containsKey("pCmntIdx")) param.put("pCmntIdx", pCmntIdx);
		if(!param.containsKey("writer")) param.put("writer", (memberVo != null) ? memberVo.getMemberName() : null);
		param.put("rgtrIdx", (memberVo != null) ? memberVo.getMemberIdx() : null);
		
		if(!param.containsKey("ipAddr") && ServiceUtil.getRequest() != null) param.put("ipAddr", ServiceUtil.getRequest().getRemoteAddr());
		
		int rowAffected = absBoardDao.insert("BoardDao.insertItemCmntInfo", param);
		
		if(pCmntIdx <= 0) { // pCmntIdx가 0이하면 '원글'이기 때문에 자신의 그룹번호(topCmntIdx)를 자신의 글번호(cmntIdx)로 설정한다.
			absBoardDao.update("BoardDao.updateItemCmntTopCmntIdx", param);
		}
		
		if(pCmntIdx > 0) {
			absBoardDao.update("BoardDao.updateItemCmntGroupPOrderNo", param);
		}
		
		return rowAffected;
	}

	/**
	 * 등록된 게시글에 달린 댓글을 삭제한다.
	 *
	 * @param cmntIdx
	 * @return
	 * @throws AuthorityException
	 * @throws Exception
	 */
	public int cmntDelete(int cmntIdx) throws AuthorityException, Exception {
		MemberVo memberVo = (ServiceUtil.getRequest().getRequestURI().startsWith(Config.getProperty("Globals.site.admin.path") + "/")) ? SessionUtil.getAdmin() : SessionUtil.getMember();
		if(memberVo == null || !memberVo.isValid()) throw new AuthorityException("로그인 사용자만 이용할 수 있습니다.");
			
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		if(!param.containsKey("cmntIdx")) param.put("cmntIdx", cmntIdx);
		
		return absBoardDao.delete("BoardDao.deleteItemCmntInfo", param);
	}
}
