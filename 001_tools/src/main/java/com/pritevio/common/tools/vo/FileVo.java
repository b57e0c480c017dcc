/*
 * Holds the record of one stored file (route, client name, generated name, extension, size) and
 * performs the save itself. Each save method resolves a folder under fileStorePath, rejects
 * extensions found in disableExt, names the stored file with a dash-free random UUID plus the
 * extension, and fills realName, fakeName, extName and fileSize as it goes. The overloads without
 * a route first build fileRoute as parentName/inputName/yyyyMM and then delegate to the overloads
 * that take a route. Images may be re-encoded as JPEG by makeCompressedImage and resized into one
 * subfolder per thumbnail key by makeThumnail; both read the names set earlier, so they must run
 * after those are assigned. Directories and target files are checked with checkInStore before they
 * are written.
 */
package com.pritevio.common.tools.vo;

import com.pritevio.common.tools.data.Config;
import com.pritevio.common.tools.exception.FileTypeException;
import com.pritevio.common.tools.http.HttpUrl;
import com.pritevio.common.tools.image.ImageUtils;
import com.pritevio.common.tools.utility.AbsVo;
import com.pritevio.common.tools.utility.DateUtil;
import com.pritevio.common.tools.utility.StringUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.commons.io.FileUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 파일 객체
 *
 */
public class FileVo extends AbsVo {

	/**
	 * Root folder for all stored files, read from configuration when the object is built; routes,
	 * isInStore and getFileFullPath all resolve against it.
	 */
	protected String fileStorePath = Config.getProperty("Globals.fileStorePath");

	/**
	 * Compared with the lowercased extension in isValidExt, so 'JSP' is rejected as well as 'jsp';
	 * setting this to null turns the check off.
	 */
	protected String[] disableExt = { "java", "exe", "bat", "class", "jsp", "jspx", "jspf", "php", "php3", "php4", "php5", "phtml", "phar", "asp", "aspx", "asa", "ascx", "ashx", "asmx", "cgi", "pl", "shtml", "html", "htm", "xhtml", "svg", "hta", "mht", "mhtml", "js" };
	/**
	 * Lowercase extensions that isImage treats as images; only these go through compression and
	 * thumbnail generation, and a null array makes nothing an image.
	 */
	protected String[] imageExt = { "jpg", "jpeg", "png", "gif", "bmp" };

	// saveThumnail를 true로 하면 썸네일 이미지가 추가로 생성된다.
	protected boolean slimImage = true;
	/**
	 * Passed as the quality argument to ImageUtils.outputCompressedJpeg when slimImage is on.
	 */
	protected float slimQuality = 0.7f; // 이미지 압축 정도 -- 1이 최상
	protected boolean saveThumnail = false;
	/**
	 * JSON text parsed on each call to getThumnailSizes; each key names a thumbnail subfolder and
	 * each value a width in pixels, so the md entry writes a 500-pixel-wide copy under route/md.
	 */
	protected String thumnailSizes = "{\'xs\': 100, \'sm\': 250, \'md\': 500, \'lg\': 1024}"; // 이미지 썸네일 넓이
	protected boolean imageSizeLimit = false;
	protected int maxImageWidth = 1024; // 이미지 최대 넓이
	
	protected String fileKey; // 그룹 파일 구분 키
	protected long fileAttachSeq; // file_attach_seq
	protected long parentSeq; // parent_seq
	protected String parentName; // parent_name : 해당 파일 등록 테이블(board, reply, client, test 등)
	protected String inputName; // input_name : 해당 테이블에서 파일을 사용하고 있는 곳(입력 input 폼네임이나 패턴 이름(profile, avata, banner,
															// tmp, thumbnail 등))
	protected String realName; // real_name : 실제 업로드된 파일명
	/**
	 * Set by the save methods to 32 hex digits plus '.' and the extension; makeCompressedImage may
	 * change its suffix to jpg.
	 */
	protected String fakeName; // fake_name : 실제 서버에 저장된 이름(tmp.jpg, userNo.jpg, uuid 등)
	/**
	 * Relative to fileStorePath; every save method sets it, and removeFile, getFileFullPath and
	 * makeCompressedImage read it back.
	 */
	protected String fileRoute; // file_route : 저장 URL 경로 (/uk/board/221, /userProfile, /tmp 등)
	protected String extName; // ext_name : 확장자명 (jpg, png, doc, pdf 등)
	/**
	 * Decimal string of the byte count.
	 */
	protected String fileSize; // file_size : 파일 사이즈
	protected int orderNo; // order_no : 정렬용 번호
	protected int hit; // hit : 파일 조회수

	protected String regDt; // reg_dt : 파일 등록일시

	/**
	 * Filled by setMultipartFile, which also derives realName, extName and fileSize, or by
	 * saveMultipartFile(String, MultipartFile).
	 */
	protected MultipartFile multipartFile;

	public String getFileStorePath() {
		return fileStorePath;
	}

	public void setFileStorePath(String fileStorePath) {
		this.fileStorePath = fileStorePath;
	}

	public String[] getDisableExt() {
		return disableExt;
	}

	public void setDisableExt(String[] disableExt) {
		this.disableExt = disableExt;
	}

	public String[] getImageExt() {
		return imageExt;
	}

	public void setImageExt(String[] imageExt) {
		this.imageExt = imageExt;
	}

	public boolean isSaveThumnail() {
		return saveThumnail;
	}

	public void setSaveThumnail(boolean saveThumnail) {
		this.saveThumnail = saveThumnail;
	}

	public boolean isImageSizeLimit() {
		return imageSizeLimit;
	}

	public void setImageSizeLimit(boolean imageSizeLimit) {
		this.imageSizeLimit = imageSizeLimit;
	}

	public int getMaxImageWidth() {
		return maxImageWidth;
	}

	public void setMaxImageWidth(int maxImageWidth) {
		this.maxImageWidth = maxImageWidth;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public long getFileAttachSeq() {
		return fileAttachSeq;
	}

	public void setFileAttachSeq(long fileAttachSeq) {
		this.fileAttachSeq = fileAttachSeq;
	}

	public long getParentSeq() {
		return parentSeq;
	}

	public void setParentSeq(long parentSeq) {
		this.parentSeq = parentSeq;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getFakeName() {
		return fakeName;
	}

	public void setFakeName(String fakeName) {
		this.fakeName = fakeName;
	}

	public String getFileRoute() {
		return fileRoute;
	}

	public void setFileRoute(String fileRoute) {
		this.fileRoute = fileRoute;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public int getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	public String getRegDt() {
		return regDt;
	}

	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}

	/**
	 * Reads the current extName, so an extension must already be set; a null one throws
	 * NullPointerException.
	 */
	protected boolean isImage() {
		return isImage(getExtName());
	}

	/**
	 * Matches case-insensitively: 'PNG' is lowercased to 'png' and found in imageExt.
	 */
	protected boolean isImage(String ext) {
		boolean isImage = false;

		String lowerExt = ext.toLowerCase();
		for (int i = 0; imageExt != null && i < imageExt.length; i++) {
			if (imageExt[i].equals(lowerExt)) {
				isImage = true;
				break;
			}
		}

		return isImage;
	}

	/**
	 * Returns true or throws FileTypeException; it never returns false, so callers rely on the
	 * exception.
	 */
	protected boolean isValidExt(String ext) throws FileTypeException {
		boolean isValid = true;

		String lowerExt = ext.toLowerCase();
		for (int i = 0; disableExt != null && i < disableExt.length; i++) {
			if (disableExt[i].equals(lowerExt)) {
				throw new FileTypeException("\'" + ext + "\' file cannot upload on this service.");
			}
		}

		return isValid;
	}

	/**
	 * URL파일을 다운받아 저장한다.
	 *
	 * @param url
	 * @return
	 * @throws FileTypeException
	 * @throws Exception
	 */
	public File saveUrlFile(String url) throws FileTypeException, Exception {
		// Requires a route already set on this object; unlike the other save methods it does not
		// derive one from parentName and inputName.
		if (fileRoute == null || "".equals(fileRoute)) {
			throw new Exception("fileRoute is not defind.");
		}

		return saveUrlFile(fileRoute, url);
	}

	/**
	 * URL파일을 다운받아 지정 폴더에 저장한다.
	 *
	 * @param saveFileRoute
	 * @param url
	 * @return
	 * @throws FileTypeException
	 * @throws Exception
	 */
	public File saveUrlFile(String saveFileRoute, String url) throws FileTypeException, Exception {
		// Stored first so that getFileFullPath and removeFile later point at the same folder.
		this.fileRoute = saveFileRoute;
		File dir = new File(fileStorePath + File.separator + fileRoute);
		// A route that resolves outside fileStorePath, such as one climbing out with '..', is
		// refused before any directory is created.
		checkInStore(dir);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}

		// The extension comes from the URL and may be null, in which case no extension check runs
		// and the stored name has no suffix.
		this.extName = HttpUrl.getFileExtFromUrl(url);
		if (this.extName != null) isValidExt(this.extName);
		this.fakeName = UUID.randomUUID().toString().replaceAll("-", "") + (this.extName != null ? ("." + extName) : "");
		File file = new File(dir.getAbsolutePath() + File.separator + this.fakeName);
		checkInStore(file);

		// downloadUrl writes the body into file and returns the name kept as realName; the size is
		// then read from the written file.
		this.realName = HttpUrl.downloadUrl(file, url);
		this.fileSize = Long.toString(file.length());

		// Thumbnails need a known image extension and saveThumnail; this path never compresses.
		if (this.extName != null && isImage(this.extName) && this.saveThumnail) {
			makeThumnail(file);
		}

		return file;
	}

	/**
	 * 서버 FakeName의 파일을 삭제한다.<br/>
	 * FakeName를 모를 경우 DB 조회하여 리스트로 호출 삭제 요망.<br/>
	 *
	 * @return
	 */
	public int removeFile() {
		File file = null;
		int removeCount = 0;

		// Deletes the copy in each thumbnail subfolder (route/key/fakeName) and then the main
		// file, counting only existing regular files inside the store; with the default four sizes
		// the result is at most 5.
		Map<String, Integer> thumnailMap = getThumnailSizes();
		Iterator<String> iter = thumnailMap != null ? thumnailMap.keySet().iterator() : null;
		while (iter != null && iter.hasNext()) {
			String thumKey = iter.next();

			file = new File(fileStorePath + File.separator + fileRoute + File.separator + thumKey + File.separator + fakeName);
			if (isInStore(file) && file.exists() && file.isFile()) {
				file.delete();
				removeCount++;
			}
		}

		// Built from the same fields as the thumbnail paths, so fileRoute and fakeName must match
		// what the save call left on this object.
		file = new File(getFileFullPath());
		if (isInStore(file) && file.exists() && file.isFile()) {
			file.delete();
			removeCount++;
		}

		return removeCount;
	}

	/**
	 * Multipart 파일을 저장한다. (Controller에서 multipart로 파라미터를 받을 때 <br/>
	 * MultipartHttpServletRequest mpRequest = (MultipartHttpServletRequest)request;<br/>
	 * MultipartFile multipartFile = mpRequest.getFile(""); 형식으로 받는다.)
	 *
	 * @return
	 * @throws Exception
	 */
	public File saveMultipartFile() throws FileTypeException, Exception {
		// Uses the upload set earlier, normally through setMultipartFile.
		if (this.multipartFile == null) throw new Exception("multipartFile is null");

		// With no route, parentName 'board' and inputName 'banner' give board/banner/ followed by
		// the current year and month as six digits; both names are then required.
		if (this.fileRoute == null || "".equals(this.fileRoute)) {
			if (this.parentName == null || "".equals(this.parentName)) {
				throw new Exception("parentName is empty.");
			}
			if (this.inputName == null || "".equals(this.inputName)) {
				throw new Exception("inputName is empty.");
			}

			String ym = DateUtil.getStringFormat("yyyyMM");
			this.fileRoute = this.parentName + File.separator + this.inputName + File.separator + ym;
		}

		return  saveMultipartFile(this.fileRoute, this.multipartFile);
	}
	/**
	 * Multipart 파일을 저장한다.
	 *
	 * @return
	 * @throws Exception
	 */
	public File saveMultipartFile(MultipartFile mf) throws FileTypeException, Exception {
		if (mf == null) throw new Exception("multipartFile is null");

		// Same route derivation as the no-argument overload; the route stays on the object, so
		// later saves through this object reuse the same folder.
		if (this.fileRoute == null || "".equals(this.fileRoute)) {
			if (this.parentName == null || "".equals(this.parentName)) {
				throw new Exception("parentName is empty.");
			}
			if (this.inputName == null || "".equals(this.inputName)) {
				throw new Exception("inputName is empty.");
			}

			String ym = DateUtil.getStringFormat("yyyyMM");
			this.fileRoute = this.parentName + File.separator + this.inputName + File.separator + ym;
		}

		return  saveMultipartFile(this.fileRoute, mf);
	}

	/**
	 * Multipart 파일을 저장한다.
	 *
	 * @param saveFileRoute
	 * @param mf
	 * @return
	 * @throws FileTypeException
	 * @throws Exception
	 */
	public File saveMultipartFile(String saveFileRoute, MultipartFile mf) throws FileTypeException, Exception {
		// Kept so that the compression and copy steps below read the same upload through
		// getMultipartFile.
		this.multipartFile = mf;

		this.fileRoute = saveFileRoute;
		File dir = new File(fileStorePath + File.separator + fileRoute);
		checkInStore(dir);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}

		// The client-supplied name becomes realName; an upload without one is refused.
		this.realName = mf.getOriginalFilename();
		if (this.realName == null) {
			throw new Exception("multipartFile has not fileName.");
		}

		// The extension is the text after the last dot, lowercased; a name with no dot yields the
		// whole name, so 'README' gives 'readme'.
		int index = this.realName.lastIndexOf(".");
		this.extName = this.realName.substring(index + 1).toLowerCase();
		isValidExt(this.extName);
		// extName is never null here, so the stored name always ends in '.' plus the extension,
		// for example 32 hex digits then '.png'.
		this.fakeName = UUID.randomUUID().toString().replaceAll("-", "") + (this.extName != null ? ("." + extName) : "");
		this.fileSize = Long.toString(mf.getSize());
		// Checks the final file path against the store before anything is written.
		checkInStore(new File(dir.getAbsolutePath() + File.separator + this.fakeName));

		File file = null;
		// Images are either re-encoded by makeCompressedImage, which builds its own target path
		// and may switch the names to jpg, or copied unchanged; other files are always copied as
		// they are.
		if (isImage(getExtName())) {
			// 이미지를 압축하여 저장한다.
			if (isSlimImage()) {
				file = makeCompressedImage(getMultipartFile(), getSlimQuality());
			} else {
				file = new File(dir.getAbsolutePath() + File.separator + this.fakeName);
				getMultipartFile().transferTo(file);
			}

			// Thumbnails are made from the file just written, so they follow the compressed JPEG
			// when slimming is on.
			if (this.saveThumnail) {
				makeThumnail(file);
			}
		} else {
			file = new File(dir.getAbsolutePath() + File.separator + this.fakeName);
			getMultipartFile().transferTo(file);
		}

		return file;
	}

	/**
	 * Multipart 파일 객체를 셋팅한다.
	 *
	 * @param multipartFile
	 */
	public void setMultipartFile(MultipartFile multipartFile) {
		// Unlike the save methods, a name with no dot or a null name leaves extName empty instead
		// of failing; a null multipartFile throws NullPointerException.
		this.multipartFile = multipartFile;
		this.realName = multipartFile.getOriginalFilename();
		int index = this.realName != null ? this.realName.lastIndexOf(".") : -1;
		this.extName = index < 0 ? "" : this.realName.substring(index + 1).toLowerCase();
		this.fileSize = Long.toString(multipartFile.getSize());
	}

	/**
	 * Multipart 파일 객체를 반환한다.
	 *
	 * @return
	 */
	public MultipartFile getMultipartFile() {
		return multipartFile;
	}

	/**
	 * inputStream 파일을 저장한다.
	 *
	 * @param fileName
	 * @param is
	 * @return
	 * @throws IOException
	 * @throws FileTypeException
	 * @throws Exception
	 */
	public File saveInputStream(String fileName, InputStream is) throws IOException, FileTypeException, Exception {
		// Same route derivation as saveMultipartFile(); the route stays on the object afterwards.
		if (this.fileRoute == null || "".equals(this.fileRoute)) {
			if (this.parentName == null || "".equals(this.parentName)) {
				throw new Exception("parentName is empty.");
			}
			if (this.inputName == null || "".equals(this.inputName)) {
				throw new Exception("inputName is empty.");
			}

			String ym = DateUtil.getStringFormat("yyyyMM");
			this.fileRoute = this.parentName + File.separator + this.inputName + File.separator + ym;
		}

		return saveInputStream(this.fileRoute, fileName, is);
	}

	/**
	 * inputStream 파일을 저장한다.
	 *
	 * @param saveFileRoute
	 * @param fileName
	 * @param is
	 * @return
	 * @throws IOException
	 * @throws FileTypeException
	 */
	public File saveInputStream(String saveFileRoute, String fileName, InputStream is) throws IOException, FileTypeException {
		byte[] b = new byte[1024];
		int len = -1;
		File dir = null;

		this.fileRoute = saveFileRoute;
		dir = new File(fileStorePath + File.separator + fileRoute);
		checkInStore(dir);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}

		this.realName = fileName;
		// fileName must not be null; its text after the last dot, lowercased, becomes the
		// extension, and no compression or thumbnail step follows on this path.
		int index = this.realName.lastIndexOf(".");
		this.extName = this.realName.substring(index + 1).toLowerCase();
		isValidExt(this.extName);

		this.fakeName = UUID.randomUUID().toString().replaceAll("-", "") + (this.extName != null ? ("." + extName) : "");
		File destFile = new File(fileStorePath + File.separator + fileRoute, this.fakeName);
		checkInStore(destFile);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Reads until read returns -1, collecting the whole stream in memory so fileSize is the
		// exact byte count; the stream is left open for the caller to close.
		while ((len = is.read(b)) >= 0) {
			baos.write(b, 0, len);
		}
		this.fileSize = Long.toString(baos.size());
		FileUtils.writeByteArrayToFile(destFile, baos.toByteArray());

		return destFile;
	}

	/**
	 * 특정 폴더의 파일을 저장
	 *
	 * @param file
	 * @return
	 * @throws FileTypeException
	 * @throws Exception
	 */
	public File saveLocalFile(File file) throws FileTypeException, Exception {
		if (this.fileRoute == null || "".equals(this.fileRoute)) {
			if (this.parentName == null || "".equals(this.parentName)) {
				throw new Exception("parentName is empty.");
			}
			if (this.inputName == null || "".equals(this.inputName)) {
				throw new Exception("inputName is empty.");
			}

			String ym = DateUtil.getStringFormat("yyyyMM");
			this.fileRoute = this.parentName + File.separator + this.inputName + File.separator + ym;
		}

		return saveLocalFile(this.fileRoute, file);
	}
	/**
	 * 특정 폴더의 파일을 저장
	 *
	 * @param saveFileRoute
	 * @param file
	 * @return
	 * @throws FileTypeException
	 * @throws Exception
	 */
	public File saveLocalFile(String saveFileRoute, File file) throws FileTypeException, Exception {
		this.fileRoute = saveFileRoute;
		File dir = new File(fileStorePath + File.separator + fileRoute);
		checkInStore(dir);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}

		// The source file's own name becomes realName; the source is copied or read, never moved
		// or deleted.
		this.realName = file.getName();
		int index = this.realName.lastIndexOf(".");
		this.extName = this.realName.substring(index + 1).toLowerCase();
		isValidExt(this.extName);
		this.fakeName = UUID.randomUUID().toString().replaceAll("-", "") + (this.extName != null ? ("." + extName) : "");
		this.fileSize = Long.toString(file.length());
		checkInStore(new File(dir.getAbsolutePath() + File.separator + this.fakeName));

		File destFile = null;
		if (isImage(getExtName())) {
			// 이미지를 압축하여 저장한다.
			if (isSlimImage()) {
				// Reads the source file and writes the JPEG straight into the route folder.
				destFile = makeCompressedImage(file, getSlimQuality());
			} else {
				destFile = new File(dir.getAbsolutePath() + File.separator + this.fakeName);
				FileUtils.copyFile(file, destFile);
			}

			if (this.saveThumnail) {
				makeThumnail(destFile);
			}
		} else {
			destFile = new File(dir.getAbsolutePath() + File.separator + this.fakeName);
			FileUtils.copyFile(file, destFile);
		}

		return destFile;
	}

	/**
	 * 썸네일 생성
	 *
	 * @param file
	 * @throws Exception
	 */
	public void makeThumnail(File file) throws Exception {
		// ImageIO.read returns null for content it cannot decode, which makes getWidth fail, so
		// the file must be a readable image.
		BufferedImage bi = ImageIO.read(file);

		int imgWidth = bi.getWidth();
		int imgHeight = bi.getHeight();
		int thumnailImageWidth = -1;
		int thumnailImageHeight = -1;

		Map<String, Integer> thumnailMap = getThumnailSizes();
		Iterator<String> iter = null;

		// Raised only after the image is read; with no sizes nothing is written.
		if (thumnailMap == null) {
			throw new Exception("thumnail size is not defined.");
		}

		iter = thumnailMap.keySet().iterator();
		while (iter.hasNext()) {
			String thumDir = iter.next();
			thumnailImageWidth = thumnailMap.get(thumDir);
			// Keeps the aspect ratio: a 2000x1500 image at width 250 gives round(250 / 2000 *
			// 1500) = round(187.5) = 188.
			thumnailImageHeight = Math.round(1.0f * thumnailImageWidth / imgWidth * imgHeight);

			BufferedImage thumnailImage = Thumbnails.of(file).size(thumnailImageWidth, thumnailImageHeight).asBufferedImage();
			// Each key becomes a subfolder beside the source file, such as route/md/fakeName;
			// removeFile relies on this layout.
			File thummailDir = new File(file.getParent() + File.separator + thumDir);
			checkInStore(new File(thummailDir, this.fakeName));
			if (!thummailDir.exists() || !thummailDir.isDirectory()) {
				thummailDir.mkdirs();
			}

			File thumnailFile = new File(file.getParent() + File.separator + thumDir + File.separator + this.fakeName);
			// extName is used as the ImageIO format name, so after compression the thumbnails are
			// written as JPEGs.
			ImageIO.write(thumnailImage, this.extName, thumnailFile);
		}
	}

	/**
	 * 이미지 사이즈 압축 저장
	 *
	 * @param multipartFile
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public File makeCompressedImage(MultipartFile multipartFile, float quality) throws FileNotFoundException, IOException {
		// Proceeds only when realName and fakeName end in the same extension, ignoring case, as
		// the save methods leave them; otherwise throws IOException.
		String realExt = realName.substring(realName.lastIndexOf(".") + 1);
		String fakeExt = fakeName.substring(fakeName.lastIndexOf(".") + 1);

		if (realExt != null) realExt = realExt.toLowerCase();
		if (fakeExt != null) fakeExt = fakeExt.toLowerCase();

		// Both names are switched to jpg before writing, so photo.png and uuid.png become
		// photo.jpg and uuid.jpg.
		if (realExt != null && realExt.equals(fakeExt)) {
			this.extName = "jpg";
			this.realName = realName.substring(0, realName.lastIndexOf(".")) + "." + this.extName;
			this.fakeName = fakeName.substring(0, fakeName.lastIndexOf(".")) + "." + this.extName;

			InputStream is = multipartFile.getInputStream();
			// This ImageIO setting is static and applies to the whole JVM, not only this read.
			ImageIO.setUseCache(false);
			BufferedImage bufferedImage = ImageIO.read(is);
		    is.close();

		    File file = null;
		    // The result of ImageUtils.imageCopy is what the fallback below writes.
		    BufferedImage bufImage = ImageUtils.imageCopy(bufferedImage);

			// Writes to fileStorePath/fileRoute/fakeName; on an IOException the original extension
			// is restored in extName and both names, and bufImage is written in that format so the
			// fields describe the file actually stored.
			try {
				file = new File(fileStorePath + File.separator + fileRoute + File.separator + fakeName);
				ImageUtils.outputCompressedJpeg(bufferedImage, "jpeg", quality, ImageIO.createImageOutputStream(file));
			} catch(IOException e) {
				System.err.println(e.getMessage() + "[Image compress fail.]");
				this.extName = realExt;
				this.realName = realName.substring(0, realName.lastIndexOf(".")) + "." + this.extName;
				this.fakeName = fakeName.substring(0, fakeName.lastIndexOf(".")) + "." + this.extName;

				file = new File(fileStorePath + File.separator + fileRoute + File.separator + fakeName);
				ImageIO.write(bufImage, this.extName, file);
			}

			return file;
		} else {
			throw new IOException("RealName's vs FakeName's Ext is not matched [" + realExt + ", " + fakeExt + "]");
		}

	}

	/**
	 * 이미지 사이즈 압축 저장
	 *
	 * @param imageFile
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public File makeCompressedImage(File imageFile, float quality) throws FileNotFoundException, IOException {
		// Same steps as the MultipartFile overload, except the image is read from imageFile, which
		// stays in place.
		String realExt = realName.substring(realName.lastIndexOf(".") + 1);
		String fakeExt = fakeName.substring(fakeName.lastIndexOf(".") + 1);

		if (realExt != null) realExt = realExt.toLowerCase();
		if (fakeExt != null) fakeExt = fakeExt.toLowerCase();

		if (realExt != null && realExt.equals(fakeExt)) {
			this.extName = "jpg";
			this.realName = realName.substring(0, realName.lastIndexOf(".")) + "." + this.extName;
			this.fakeName = fakeName.substring(0, fakeName.lastIndexOf(".")) + "." + this.extName;

			InputStream is = new FileInputStream(imageFile);
			ImageIO.setUseCache(false);
			BufferedImage bufferedImage = ImageIO.read(is);
		    is.close();

		    File file = null;
		    BufferedImage bufImage = ImageUtils.imageCopy(bufferedImage);

			try {
				file = new File(fileStorePath + File.separator + fileRoute + File.separator + fakeName);
				ImageUtils.outputCompressedJpeg(bufferedImage, "jpeg", quality, ImageIO.createImageOutputStream(file));
			} catch(IOException e) {
				System.err.println(e.getMessage() + "[Image compress fail.]");
				this.extName = realExt;
				this.realName = realName.substring(0, realName.lastIndexOf(".")) + "." + this.extName;
				this.fakeName = fakeName.substring(0, fakeName.lastIndexOf(".")) + "." + this.extName;

				file = new File(fileStorePath + File.separator + fileRoute + File.separator + fakeName);
				ImageIO.write(bufImage, this.extName, file);
			}

			return file;
		} else {
			throw new IOException("RealName's vs FakeName's Ext is not matched [" + realExt + ", " + fakeExt + "]");
		}

	}

	/**
	 * 파일의 절대 경로를 반환한다.
	 *
	 * @return
	 */
	public String getFileFullPath() {
		// Only checks that are done elsewhere apply; this joins the three fields with the platform
		// separator and does not look at the disk.
		return this.fileStorePath + File.separator + this.fileRoute + File.separator + this.fakeName;
	}

	/**
	 * Walks up from the file's canonical path and returns true once it reaches the canonical
	 * fileStorePath, so '..' segments and links are resolved first; a path like store/../other
	 * resolves outside and gives false, as does any IOException during resolution.
	 */
	private boolean isInStore(File file) {
		try {
			File base = new File(fileStorePath + File.separator).getCanonicalFile();
			for (File f = file.getCanonicalFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) {
					return true;
				}
			}
		} catch (IOException e) {}
		return false;
	}

	/**
	 * Turns a false isInStore into an IOException naming the path; the save methods call it before
	 * creating directories or files.
	 */
	private void checkInStore(File file) throws IOException {
		if (!isInStore(file)) {
			throw new IOException("path is outside of fileStorePath: " + file.getPath());
		}
	}
	
	/**
	 * 업로드 이미지 압축 옵션 설정 여부를 반환한다.
	 * 
	 * @return
	 */
	public boolean isSlimImage() {
		return slimImage;
	}

	/**
	 * 업로드 이미지 압축 사용 여부를 설정한다. (true/false)
	 * 
	 * @param slimImage
	 */
	public void setSlimImage(boolean slimImage) {
		this.slimImage = slimImage;
	}

	/**
	 * 업로드 이미지 압축 정도를 반환한다. (0 ~ 1)
	 * 
	 * @return
	 */
	public float getSlimQuality() {
		return slimQuality;
	}

	/**
	 * 업로드 이미지 압축 정도를 설정한다.
	 * 
	 * @param slimQuality
	 */
	public void setSlimQuality(float slimQuality) {
		this.slimQuality = slimQuality;
	}

	/**
	 * 이미지 썸네일 사이즈 정보를 Map으로 반환한다.
	 * 
	 * @return
	 */
	public Map<String, Integer> getThumnailSizes() {
		// Parses the text anew on each call, so setThumnailSizes takes effect at once; any parse
		// failure is swallowed and yields null, which makes makeThumnail throw and removeFile
		// delete only the main file.
		Map<String, Integer> thumnailMap = null;
		try {
			thumnailMap = (Map<String, Integer>) StringUtil.jsonToObject(thumnailSizes);
		} catch(Exception e) {}
		
		return thumnailMap;
	}

	/**
	 * 이미지 썸네일 사이즈 정보를 설정한다.
	 * 
	 * @param thumnailSizes
	 */
	public void setThumnailSizes(String thumnailSizes) {
		// Expects the same JSON shape as the default, with subfolder names mapped to widths in
		// pixels.
		this.thumnailSizes = thumnailSizes;
	}
}
