package apps.corbelbiz.rubberboardcensus.barscan;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;

/**
 * HTTP helpers for scanned URIs.
 */
public final class HttpHelper {

  private HttpHelper() {
  }

  /**
   * One request for the URI, not following redirects: where it redirects, the target resolved
   * against the URI; otherwise the URI itself.
   */
  public static URI unredirect(URI uri) throws IOException {
    URLConnection connection = uri.toURL().openConnection();
    if (!(connection instanceof HttpURLConnection)) {
      return uri;
    }
    HttpURLConnection http = (HttpURLConnection) connection;
    http.setInstanceFollowRedirects(false);
    http.setRequestMethod("HEAD");
    http.setConnectTimeout(10000);
    http.setReadTimeout(10000);
    try {
      int status = http.getResponseCode();
      String location = http.getHeaderField("Location");
      boolean redirect = status == 301 || status == 302 || status == 303 || status == 307 || status == 308;
      return redirect && location != null ? uri.resolve(location) : uri;
    } finally {
      http.disconnect();
    }
  }
}
