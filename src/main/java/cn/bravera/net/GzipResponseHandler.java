/*
 * Reads an Apache HttpClient response body fully into memory and returns it as UTF-8 text. It
 * unzips the body first when a content-encoding header says gzip.
 */
package cn.bravera.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

public class GzipResponseHandler implements ResponseHandler<String> {
		@Override
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			Header[] h = response.getHeaders("content-encoding");
			boolean compressed = false;
			for (int i = 0; i < h.length; i++) {
				// The match is exact and case-sensitive: "gzip" unzips, while "GZIP" or "gzip,
				// deflate" is read as plain bytes.
				if (h[i].getValue().equals("gzip")) {
					compressed = true;
					break;
				}
			}
			InputStream is = response.getEntity().getContent();
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int temp;
			if (compressed) {
				GZIPInputStream gzin = new GZIPInputStream(is);
				while ((temp = gzin.read(buffer)) != -1)
					baos.write(buffer, 0, temp);
				gzin.close();
			} else {
				while ((temp = is.read(buffer)) != -1)
					baos.write(buffer, 0, temp);
				is.close();
			}
			// Decoding runs once on the whole buffer, so a multi-byte UTF-8 character split across
			// two 1024-byte reads still comes out whole.
			return baos.toString("UTF-8");
		}
}
