/*
 * Stand-in for third_party.multipartrequest.ServletMultipartRequest, the servlet front of the
 * vendored multipart/form-data parser of Jason Pell, which no package registry serves.
 * The request is read with commons-fileupload; see MultipartRequest.
 */
package third_party.multipartrequest;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class ServletMultipartRequest extends MultipartRequest
{
	/**
	 * Files are kept in memory.
	 */
	public ServletMultipartRequest(HttpServletRequest request, int maxReadBytes, String encoding)
		throws IOException
	{
		super(items(request, encoding(request, encoding)), null, maxReadBytes, encoding(request, encoding));
	}

	/**
	 * @param saveDirectory files are written there (temporary names), null keeps them in memory
	 * @param mode not read: files that would exceed maxReadBytes are left out (mode 101, the one the project passes)
	 * @param encoding of parameter values and file names; null: the request's, else UTF-8
	 * @throws IllegalArgumentException if the request is no multipart/form-data request
	 */
	public ServletMultipartRequest(HttpServletRequest request, String saveDirectory, int maxReadBytes, int mode,
		String encoding) throws IOException
	{
		super(items(request, encoding(request, encoding)), saveDirectory, maxReadBytes,
			encoding(request, encoding));
	}

	private static String encoding(HttpServletRequest request, String encoding)
	{
		if (encoding != null)
			return encoding;
		return (request.getCharacterEncoding() != null) ? request.getCharacterEncoding() : "UTF-8";
	}

	private static FileItemIterator items(HttpServletRequest request, String encoding) throws IOException
	{
		if (!ServletFileUpload.isMultipartContent(request))
			throw new IllegalArgumentException("not a multipart/form-data POST request");
		ServletFileUpload upload = new ServletFileUpload();
		upload.setHeaderEncoding(encoding);
		try
		{
			return upload.getItemIterator(request);
		}
		catch (FileUploadException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}
}
