/*
 * Board service that turns request parameter maps into calls on an injected AbsBoardService and
 * FileService, and returns LinkedHashMap results whose keys the views read. Board definitions are
 * read through getBoardInfo, which caches them in the PoolData BOARD pool; boardUpdate and
 * boardDelete evict the entry so the next read reloads it. The update, delete and edit-form
 * methods for items, comments and files, and itemView for closed items, first fetch the target row
 * and compare its rgtrIdx with the session member, letting admins pass. Uploaded attachments are
 * stored under the parent name "BOARD_" plus the board id, with the item index as sequence, and
 * are later listed and checked by that same key.
 */
package com.pritevio.common.web.board.service;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.data.PoolData;
import com.pritevio.common.tools.exception.FileTypeException;
import com.pritevio.common.tools.utility.NumUtil;
import com.pritevio.common.tools.utility.Page;
import com.pritevio.common.tools.vo.FileVo;
import com.pritevio.common.web.Constant;
import com.pritevio.common.web.board.util.PoolName;
import com.pritevio.common.web.board.vo.BoardVo;
import com.pritevio.common.web.core.MemberVo;
import com.pritevio.common.web.exception.AuthorityException;
import com.pritevio.common.web.service.FileService;
import com.pritevio.common.web.tools.SessionUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.ModelMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Spring bean whose only fields are the two injected services, so all per-call data lives in each
 * method's local maps.
 */
@Service
public class CoBoardService {
	
	/**
	 * Delegate for board definitions and for item and comment persistence; every database read and
	 * write in this class goes through it.
	 */
	@Autowired
	AbsBoardService boardService;
	
	/**
	 * Attachment lookup, listing, storage and deletion.
	 */
	@Autowired
	FileService fileService;
	
	/**
	 * Returns the cached board definition when the BOARD pool has it, and otherwise loads it from
	 * boardService and caches it for later calls.
	 */
	public BoardVo getBoardInfo(String boardId) throws Exception {
		BoardVo board = (BoardVo) PoolData.get(PoolName.BOARD, boardId);
		if(board == null) {
			board = boardService.boardInfo(boardId);
			// Within this class, only boardUpdate and boardDelete remove this entry.
			PoolData.set(PoolName.BOARD, boardId, board);
		}
		return board;
	}
	
	/**
	 * Reads straight from the delegate and does not touch the BOARD pool.
	 */
	public Map<String, Object> boardList(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		List<BoardVo> boardList = boardService.boardList();
		
		resultMap.put("boardList", boardList);
		
		return resultMap;
	}
	
	/**
	 * Bypasses getBoardInfo, so it returns the stored row rather than the pooled copy.
	 */
	public Map<String, Object> boardInfo(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = boardService.boardInfo((String) param.get("boardId"));
		
		resultMap.put("board", board);
		
		return resultMap;
	}
	
	public Map<String, Object> boardInsert(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = new BoardVo();
		// The new board is not put in the pool; getBoardInfo loads it on first use.
		board.setMap(param);
		
		int rows = boardService.boardInsert(board);
		
		resultMap.put("rows", rows);
		return resultMap;
	}
	
	public Map<String, Object> boardUpdate(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = new BoardVo();
		board.setMap(param);
		
		int rows = boardService.boardUpdate(board);
		
		resultMap.put("rows", rows);
		// Evicts after the write so the next getBoardInfo reloads the changed definition; the key
		// is the boardId held by the BoardVo that setMap filled.
		PoolData.remove(PoolName.BOARD, board.getBoardId());
		return resultMap;
	}
	
	public Map<String, Object> boardDelete(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		int rows = boardService.boardDelete((String) param.get("boardId"), param);
		resultMap.put("rows", rows);
		// Same eviction on delete, keyed by the raw boardId parameter.
		PoolData.remove(PoolName.BOARD, (String) param.get("boardId"));
		return resultMap;
	}
	
	/**
	 * Paged item list: page size and page-link count come from the request when the key is
	 * present, else from the board definition, and 10 is passed to NumUtil.toInt as the default;
	 * pageNo defaults to 1.
	 */
	public Map<String, Object> itemList(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		
		Page page = new Page();
		// containsKey tests presence only, so a rowsPerPage key sent with an empty value overrides
		// the board setting. For example, with no rowsPerPage and a board pageRows of 20, each
		// page holds 20 rows.
		page.setRowsCountPerPage(
				NumUtil.toInt(param.containsKey("rowsPerPage") ? param.get("rowsPerPage") : board.getPageRows(), 10)
				);
		page.setPagesCountPerPage(
				NumUtil.toInt(param.containsKey("pagesPerPage") ? param.get("pagesPerPage") : board.getPagePages(), 10)
				);
		page.setCurPage(NumUtil.toInt(param.get("pageNo"), 1));
		
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		// Works on a copy so the _newDays and page entries added below don't change the caller's
		// map.
		p.putAll(param);
		p.put("_newDays", board.getNewDays());
		// The Page object goes to the delegate with its size and current page set but no total
		// yet.
		p.put("page", page);
		
		List<Map<String, Object>> list = boardService.itemList(board.getBoardId(), p);
		
		// The total is taken from the totRows value of the first returned row; a null or empty
		// list sets it to 0.
		page.setTotRows((list != null && list.size() > 0) ? NumUtil.toInt(list.get(0).get("totRows"), 0) : 0);
		
		resultMap.put("board", board);
		resultMap.put("list", list);
		resultMap.put("page", page);
		return resultMap;
	}
	
	/**
	 * Same paging flow as itemList but through itemCntntsList; keep the two in step when paging
	 * rules change.
	 */
	public Map<String, Object> itemCntntsList(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		
		Page page = new Page();
		page.setRowsCountPerPage(
				NumUtil.toInt(param.containsKey("rowsPerPage") ? param.get("rowsPerPage") : board.getPageRows(), 10)
				);
		page.setPagesCountPerPage(
				NumUtil.toInt(param.containsKey("pagesPerPage") ? param.get("pagesPerPage") : board.getPagePages(), 10)
				);
		page.setCurPage(NumUtil.toInt(param.get("pageNo"), 1));
		
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.putAll(param);
		p.put("_newDays", board.getNewDays());
		p.put("page", page);
		
		
		List<Map<String, Object>> list = boardService.itemCntntsList(board.getBoardId(), p);
		
		page.setTotRows((list != null && list.size() > 0) ? NumUtil.toInt(list.get(0).get("totRows"), 0) : 0);
		
		resultMap.put("board", board);
		resultMap.put("list", list);
		resultMap.put("page", page);
		return resultMap;
	}
	
	/**
	 * Loads one item, refuses closed items to anyone but admins and the registering member, then
	 * gathers comments, attachments and, if enabled, the neighbouring items.
	 */
	public Map<String, Object> itemView(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) 
			throws AuthorityException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		int itemIdx = NumUtil.toInt(param.get("itemIdx"));
		MemberVo session = SessionUtil.getMember();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		
		Map<String, Object> itemInfo = boardService.itemInfo(board.getBoardId(), NumUtil.toInt(param.get("itemIdx")));

		// Only an openYn of exactly "N" is restricted; any other value or a missing key leaves the
		// item open, even with no session.
		if("N".equals(itemInfo.get("openYn"))) {
			if(session == null || 
					( !session.isAdmin() && session.getMemberIdx() != NumUtil.toInt(itemInfo.get("rgtrIdx"), -1)) ) {
				throw new AuthorityException(board.getBoardId() + "_MOD_AUTH_FAIL", "게시물에 대한 보기/수정 권한이 없습니다.");
			}
		}
		// A missing topCmntIdx becomes -1; the whole param map is passed on for the delegate's own
		// filters.
		List<Map<String, Object>> cmntList = boardService.cmntList(board.getBoardId(), NumUtil.toInt(param.get("itemIdx")), NumUtil.toInt(param.get("topCmntIdx"), -1), param);
		
		// Runs after the access check, so refused requests don't add a hit, while every allowed
		// call, reloads included, does.
		boardService.addItemHitCnt(board.getBoardId(), NumUtil.toInt(param.get("itemIdx")));
		
		
		
		// Files are keyed by "BOARD_" plus board id, the item's own itemIdx from the fetched row,
		// and the BOARD_FILE input name, matching how itemInsert and itemUpdate store them.
		List<FileVo> fileList = fileService.getFileList("BOARD_" + board.getBoardId(), NumUtil.toInt(itemInfo.get("itemIdx")), Constant.BOARD_FILE);
		
		resultMap.put("board", board);
		resultMap.put("fileList", fileList);
		resultMap.put("cmntList", cmntList);
		resultMap.put("itemInfo", itemInfo);
		
		
		// The previous/next list is added only when the board flag is exactly "Y"; otherwise the
		// key is absent from the result.
		if("Y".equals(board.getPrevAftFlag())) {
			List<Map<String, Object>> prevNextList = boardService.itemPreNextItemList(board.getBoardId(), NumUtil.toInt(param.get("itemIdx")));
			resultMap.put("prevNextList", prevNextList);
		}
		
		return resultMap;
	}
	
	/**
	 * Resolves a file key to a single-entry map from the original file name to the stored file.
	 * For example, route a/b and stored name x give storePath/a/b/x.
	 */
	public Map<String, Object> fileDown(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		FileVo fileVo = fileService.getFileInfoByKey((String) param.get("fileKey"));
		
		resultMap.put(fileVo.getRealName(), new File(Config.getProperty("Globals.fileStorePath") 
				+ File.separator + fileVo.getFileRoute() + File.separator + fileVo.getFakeName()));
		
		return resultMap;
	}
	
	/**
	 * Refuses when there is no session, when the file's parent name is not this board's "BOARD_"
	 * key, or when the member is neither admin nor the owner of the item the file is attached to.
	 */
	public Map<String, Object> fileRemove(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) 
			throws AuthorityException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		MemberVo session = SessionUtil.getMember();
		
		FileVo fileVo = fileService.getFileInfoByKey((String) param.get("fileKey"));
		// The owning item comes from the file's parentSeq, not from an itemIdx parameter, so the
		// check follows the file itself.
		Map<String, Object> itemInfo = boardService.itemInfo(board.getBoardId(), (int) fileVo.getParentSeq());
		
		// The parent-name test stops a request that names one board from removing a file that
		// belongs to another board.
		if(session == null || !("BOARD_" + board.getBoardId()).equals(fileVo.getParentName()) ||
				( !session.isAdmin() && session.getMemberIdx() != NumUtil.toInt(itemInfo.get("rgtrIdx"), -1)) ) {
			throw new AuthorityException(board.getBoardId() + "_MOD_AUTH_FAIL", "게시물에 대한 삭제권한이 없습니다.");
		}
		
		int rows = fileService.deleteFile(fileVo);
		
		resultMap.put("rows", rows);
		
		return resultMap;
	}
	
	/**
	 * Returns the item and its files for editing, after the same owner-or-admin check that
	 * itemUpdate repeats on submit.
	 */
	public Map<String, Object> itemModForm(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) 
			throws AuthorityException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		int itemIdx = NumUtil.toInt(param.get("itemIdx"));
		MemberVo session = SessionUtil.getMember();
		
		Map<String, Object> itemInfo = boardService.itemInfo(board.getBoardId(), itemIdx);
		
		if( !session.isAdmin() && session.getMemberIdx() != NumUtil.toInt(itemInfo.get("rgtrIdx"), -1)) {
			throw new AuthorityException(board.getBoardId() + "_MOD_AUTH_FAIL", "게시물에 대한 수정권한이 없습니다.");
		}
		
		List<FileVo> fileList = fileService.getFileList("BOARD_" + board.getBoardId(), 
				NumUtil.toInt(itemInfo.get("itemIdx")) , Constant.BOARD_FILE);
		
		resultMap.put("board", board);
		resultMap.put("fileList", fileList);
		resultMap.put("itemInfo", itemInfo);

		return resultMap;
	}
	
	/**
	 * Form setup needs only the board definition.
	 */
	public Map<String, Object> itemAddForm(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		
		resultMap.put("board", board);

		return resultMap;
	}
	
	/**
	 * Returns only the board; the parent item comes back later as pItemIdx in itemInsert.
	 */
	public Map<String, Object> itemReplyForm(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		
		resultMap.put("board", board);

		return resultMap;
	}
	
	/**
	 * Order is owner check, item write, then storage of newly uploaded files; existing attachments
	 * are kept and are removed only through fileRemove or itemFileDelete.
	 */
	public Map<String, Object> itemUpdate(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) 
			throws AuthorityException, FileTypeException, Exception {

		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		// The request must be a multipart request; otherwise this cast throws ClassCastException
		// before any work is done.
		MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		int itemIdx = NumUtil.toInt(param.get("itemIdx"));
		MemberVo session = SessionUtil.getMember();
		
		Map<String, Object> itemInfo = boardService.itemInfo(board.getBoardId(), itemIdx);

		if( !session.isAdmin() && session.getMemberIdx() != NumUtil.toInt(itemInfo.get("rgtrIdx"), -1)) {
			throw new AuthorityException(board.getBoardId() + "_MOD_AUTH_FAIL", "게시물에 대한 수정권한이 없습니다.");
		}
		
		// Written into the caller's own param map rather than a copy, so the caller sees mdfrIdx
		// and ipAddr afterwards.
		param.put("mdfrIdx", SessionUtil.getMemberIdx());
		param.put("ipAddr", request.getRemoteAddr());
		
		int rows = boardService.itemUpdate(board.getBoardId(), itemIdx, param);
		
		// If insertFile throws partway through, the item row is already updated and the earlier
		// files are already stored; nothing in this method undoes them.
		List<MultipartFile> fileList = multiRequest.getFiles(Constant.BOARD_FILE);
		
		for(int i=0; fileList != null && i<fileList.size(); i++) {
			MultipartFile multiFile = fileList.get(i);
			FileVo fileVo = new FileVo();
			fileVo.setParentName("BOARD_" + board.getBoardId());
			// The sequence comes from the itemIdx parameter, which is the same item that passed
			// the owner check.
			fileVo.setParentSeq(NumUtil.toInt(param.get("itemIdx")));
			fileVo.setInputName(Constant.BOARD_FILE);
			fileVo.setMultipartFile(multiFile);
			fileService.insertFile(fileVo);
		}
		
		
		resultMap.put("board", board);
		resultMap.put("rows", rows);
		
		return resultMap;
	}
	
	/**
	 * Copies the request into p, stamps the current member as both registrant and modifier plus
	 * the client address, and inserts; a pItemIdx of 0, the default, is passed when no parent item
	 * is given.
	 */
	public Map<String, Object> itemInsert(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws FileTypeException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));

		Map<String, Object> p = new LinkedHashMap<String, Object>();
		MemberVo session = SessionUtil.getMember();
		p.putAll(param);
		p.put("mdfrIdx", session.getMemberIdx());
		p.put("rgtrIdx", session.getMemberIdx());
		p.put("ipAddr", request.getRemoteAddr());

		// p rather than param goes to the delegate, because the new item's index is read back from
		// p afterwards.
		int rows = boardService.itemInsert((String)param.get("boardId"), NumUtil.toInt(p.get("pItemIdx"), 0), p);
		
		List<MultipartFile> fileList = multiRequest.getFiles(Constant.BOARD_FILE);
		
		for(int i=0; fileList != null && i<fileList.size(); i++) {
			MultipartFile multiFile = fileList.get(i);
			FileVo fileVo = new FileVo();
			fileVo.setParentName("BOARD_" + board.getBoardId());
			// Files attach to whatever itemIdx the delegate left in p after the insert.
			fileVo.setParentSeq(NumUtil.toInt(p.get("itemIdx")));
			fileVo.setInputName(Constant.BOARD_FILE);
			fileVo.setMultipartFile(multiFile);
			fileService.insertFile(fileVo);
		}
		
		resultMap.put("board", board);
		resultMap.put("rows", rows);
		// Returned so the caller can go to the new item.
		resultMap.put("itemIdx", NumUtil.toInt(p.get("itemIdx")));

		return resultMap;
	}
	
	/**
	 * Owner-or-admin check, then item deletion; this method does not call fileService for the
	 * item's attachments.
	 */
	public Map<String, Object> itemDelete(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) 
			throws AuthorityException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		int itemIdx = NumUtil.toInt(param.get("itemIdx"));
		MemberVo session = SessionUtil.getMember();
		
		Map<String, Object> itemInfo = boardService.itemInfo(board.getBoardId(), itemIdx);

		if( !session.isAdmin() && session.getMemberIdx() != NumUtil.toInt(itemInfo.get("rgtrIdx"), -1)) {
			throw new AuthorityException(board.getBoardId() + "_MOD_AUTH_FAIL", "게시물에 대한 삭제권한이 없습니다.");
		}
		
		int rows = boardService.itemDelete(board.getBoardId(), itemIdx);
		
		resultMap.put("board", board);
		resultMap.put("rows", rows);
		
		return resultMap;
	}
	
	/**
	 * Same three refusal conditions and owning-item lookup as fileRemove; keep both in step.
	 */
	public Map<String, Object> itemFileDelete(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) 
			throws AuthorityException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		MemberVo session = SessionUtil.getMember();
		
		FileVo fileVo = fileService.getFileInfoByKey((String) param.get("fileKey"));
		Map<String, Object> itemInfo = boardService.itemInfo(board.getBoardId(), (int) fileVo.getParentSeq());
		
		if(session == null || !("BOARD_" + board.getBoardId()).equals(fileVo.getParentName()) ||
				( !session.isAdmin() && session.getMemberIdx() != NumUtil.toInt(itemInfo.get("rgtrIdx"), -1)) ) {
			throw new AuthorityException(board.getBoardId() + "_MOD_AUTH_FAIL", "게시물에 대한 삭제권한이 없습니다.");
		}
		
		int rows = fileService.deleteFile(fileVo);
		
		resultMap.put("rows", rows);

		return resultMap;
	}
	
	
	/**
	 * Passes the raw boardId parameter to the delegate; topCmntIdx defaults to -1, as in itemView.
	 */
	public Map<String, Object> cmntList(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		
		List<Map<String, Object>> cmntList = boardService.cmntList((String)param.get("boardId"), 
				NumUtil.toInt(param.get("itemIdx")),  NumUtil.toInt(param.get("topCmntIdx"), -1), param); 
		
		resultMap.put("board", board);
		resultMap.put("cmntList", cmntList);
		
		return resultMap;
	}
	
	
	/**
	 * The comment is looked up by cmntIdx alone; the board is returned only for the view.
	 */
	public Map<String, Object> cmntInfo(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response)  throws Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		
		Map<String, Object> cmntInfo = boardService.cmntInfo(NumUtil.toInt(param.get("cmntIdx")));
		
		resultMap.put("board", board);
		resultMap.put("cmntInfo", cmntInfo);
		
		return resultMap;
	}
	
	/**
	 * Only admins or the comment's own registrant may change it; the row is read again after the
	 * write so the result shows what was stored.
	 */
	public Map<String, Object> cmntUpdate(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) 
			throws AuthorityException, Exception {
        Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		int cmntIdx = NumUtil.toInt(param.get("cmntIdx"));
		MemberVo session = SessionUtil.getMember();
		
		Map<String, Object> cmntInfo = boardService.cmntInfo(cmntIdx);
		
		if(session == null || 
				( !session.isAdmin() && session.getMemberIdx() != NumUtil.toInt(cmntInfo.get("rgtrIdx"), -1)) ) {
			throw new AuthorityException(board.getBoardId() + "_MOD_AUTH_FAIL", "게시물에 대한 수정권한이 없습니다.");
		}
		
		int rows = boardService.cmntUpdate(cmntIdx, param);
		
		cmntInfo = boardService.cmntInfo(cmntIdx);
		
		resultMap.put("board", board);
		resultMap.put("cmntInfo", cmntInfo);
		resultMap.put("rows", rows);

		return resultMap;
	}
	
	
	/**
	 * Works on a copy; as in itemInsert, the new cmntIdx is read back from p after the delegate
	 * returns, and a pCmntIdx of 0, the default, is passed when no parent comment is given.
	 */
	public Map<String, Object> cmntInsert(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) 
			throws AuthorityException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));

		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.putAll(param);

		int rows = boardService.cmntInsert((String)param.get("boardId"), NumUtil.toInt(p.get("itemIdx")), NumUtil.toInt(p.get("pCmntIdx"), 0), p);
		
		resultMap.put("board", board);
		resultMap.put("rows", rows);
		resultMap.put("cmntIdx", NumUtil.toInt(p.get("cmntIdx")));

		return resultMap;
	}
	
	/**
	 * Owner-or-admin check against the comment's rgtrIdx, then deletion by cmntIdx.
	 */
	public Map<String, Object> cmntDelete(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response)
			throws AuthorityException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		MemberVo session = SessionUtil.getMember();
		
		Map<String, Object> cmntInfo = boardService.cmntInfo(NumUtil.toInt(param.get("cmntIdx")));
		
		if(session == null || 
				( !session.isAdmin() && session.getMemberIdx() != NumUtil.toInt(cmntInfo.get("rgtrIdx"), -1)) ) {
			throw new AuthorityException(board.getBoardId() + "_MOD_AUTH_FAIL", "게시물에 대한 삭제권한이 없습니다.");
		}
		
		int rows = boardService.cmntDelete(NumUtil.toInt(param.get("cmntIdx")));
		
		resultMap.put("board", board);
		resultMap.put("rows", rows);
		
		return resultMap;
	}

	/**
	 * Same owner-or-admin rule as cmntUpdate, applied before the edit form is shown.
	 */
	public Map<String, Object> cmntModForm(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response) 
			throws AuthorityException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
		
		BoardVo board = getBoardInfo((String)param.get("boardId"));
		int cmntIdx = NumUtil.toInt(param.get("cmntIdx"));
		MemberVo session = SessionUtil.getMember();
		
		Map<String, Object> cmntInfo = boardService.cmntInfo(cmntIdx);
		
		if( !session.isAdmin() && session.getMemberIdx() != NumUtil.toInt(cmntInfo.get("rgtrIdx"), -1)) {
			throw new AuthorityException(board.getBoardId() + "_MOD_AUTH_FAIL", "게시물에 대한 수정권한이 없습니다.");
		}
		
		resultMap.put("board", board);
		resultMap.put("cmntInfo", cmntInfo);
		
		return resultMap;
	}
	
	
	/**
	 * Prepares a reply to an existing comment from the parent comment's row.
	 */
	public Map<String, Object> cmntReplyForm(Map<String, Object> param, ModelMap model,
			HttpServletRequest request, HttpServletResponse response)
			throws AuthorityException, Exception {
		Map<String, Object> resultMap = new LinkedHashMap<String, Object>();

		BoardVo board = getBoardInfo((String)param.get("boardId"));
		
		Map<String, Object>  cmntInfo = boardService.cmntInfo(NumUtil.toInt(param.get("cmntIdx")));

		// Depth is the parent's plus one: a parent at depth 2 gives 3, and a missing depth gives
		// 1.
		resultMap.put("depth", NumUtil.toInt(cmntInfo.get("depth"), 0) + 1);
		resultMap.put("itemIdx", cmntInfo.get("itemIdx"));
		// itemIdx and the parent's cmntIdx go back to the form so it can post them to cmntInsert
		// as itemIdx and pCmntIdx.
		resultMap.put("pCmntIdx", cmntInfo.get("cmntIdx"));
		
		resultMap.put("board", board);
		
		return resultMap;
	}
}
