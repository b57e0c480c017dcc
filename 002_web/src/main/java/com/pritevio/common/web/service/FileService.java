package com.pritevio.common.web.service;

import com.pritevio.common.tools.exception.FileTypeException;
import com.pritevio.common.tools.vo.FileVo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Attached files: the file is stored through FileVo and described by one FileDao row.
 */
@Service
public class FileService {

	@Autowired
	FileDao fileDao;

	/**
	 * Stores a MultipartFile that is not saved yet (an empty part is skipped and gives 0), gives
	 * the file a fileKey when it has none and inserts its row.
	 * @param fileVo parentName, parentSeq and inputName set, the file saved or a MultipartFile set
	 * @return inserted rows
	 */
	public int insertFile(FileVo fileVo) throws FileTypeException, Exception {
		if(fileVo.getMultipartFile() != null && fileVo.getFakeName() == null) {
			if(fileVo.getMultipartFile().isEmpty()) return 0;
			fileVo.saveMultipartFile();
		}
		if(fileVo.getFileKey() == null) fileVo.setFileKey(UUID.randomUUID().toString().replaceAll("-", ""));
		return fileDao.insert("FileDao.insertFile", fileVo);
	}

	/**
	 * Files of one input of a parent row, in orderNo order.
	 */
	public List<FileVo> getFileList(String parentName, long parentSeq, String inputName) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("parentName", parentName);
		p.put("parentSeq", parentSeq);
		p.put("inputName", inputName);
		return fileDao.selectList("FileDao.getFileList", p);
	}

	public FileVo getFileInfoByKey(String fileKey) {
		return fileDao.selectOne("FileDao.getFileInfoByKey", fileKey);
	}

	/**
	 * Deletes the row and the stored file; a FileVo holding only the fileKey is read first.
	 * @return deleted rows
	 */
	public int deleteFile(FileVo fileVo) {
		FileVo fileInfo = fileVo.getFakeName() != null ? fileVo : getFileInfoByKey(fileVo.getFileKey());
		if(fileInfo == null) return 0;
		fileInfo.removeFile();
		return fileDao.delete("FileDao.deleteFile", fileInfo.getFileKey());
	}
}
