package apps.corbelbiz.rubberboardcensus.barscan.result.supplement;

import android.content.Context;
import android.widget.TextView;

import apps.corbelbiz.rubberboardcensus.R;
import apps.corbelbiz.rubberboardcensus.barscan.HttpHelper;

import com.google.zxing.client.result.URIParsedResult;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Expands a URI result, which might be a shortened URI, by following the chain of redirects. Each URI is
 * added to the display.
 */
final class URIResultInfoRetriever extends SupplementalInfoRetriever {

  /**
   * Caps the hops so a chain that keeps changing, such as two URIs redirecting to each other,
   * still ends; at most five entries are added.
   */
  private static final int MAX_REDIRECTS = 5;
  private final URIParsedResult result;
  private final String redirectString;

  URIResultInfoRetriever(TextView textView, URIParsedResult result, Context context) {
    super(textView);
    redirectString = context.getString(R.string.msg_redirect);
    this.result = result;
  }

  @Override
  void retrieveSupplementalInfo() throws IOException {
    URI oldURI;
    try {
      oldURI = new URI(result.getURI());
    } catch (URISyntaxException e) {
      // Don't try to resolve invalid URIs
      return;
    }

    // The first hop is resolved before the loop. If it returns the same URI, the loop never runs
    // and nothing is appended.
    URI newURI = HttpHelper.unredirect(oldURI);
    int redirects = 0;
    // Stops at the first URI that resolves to itself, or after MAX_REDIRECTS hops. The last URI
    // resolved may then be left unshown.
    while (redirects < MAX_REDIRECTS && !oldURI.equals(newURI)) { // any real redirects?
      append(result.getDisplayResult(), null, new String[] { redirectString + " : " + newURI.toString() },
             newURI.toString());
      oldURI = newURI;
      newURI = HttpHelper.unredirect(newURI);
      redirects++;
    }

  }

}
