/*
 * Acts as a small HTTP client for the integration tests. get and post store the decoded response
 * in pagina, and achar searches pagina, so each call works on the last page loaded. post needs a
 * previous page that contains form "f" with its ViewState field, because it copies both the action
 * and the state from that page. abrir sends the last session cookie and replaces it whenever a
 * response sets one, and tipo keeps the last content type, including for bytes.
 */
package br.gov.altedex.exemplo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usa o exemplo servido pelo Jetty como um navegador sem JavaScript: guarda o cookie de sessão e
 * devolve o formulário da última página com o seu javax.faces.ViewState.
 */
class Navegador {

	/**
	 * The port comes from the jetty.port system property and defaults to 8080.
	 */
	static final String SERVIDOR = "http://localhost:" + System.getProperty("jetty.port", "8080");

	private String sessao;

	String pagina;

	String tipo;

	String get(String caminho) throws IOException {
		// A relative path is placed under /exemplo/faces/; a path starting with "/" is placed
		// under the server root.
		return pagina = new String(abrir(caminho.startsWith("/") ? SERVIDOR + caminho : SERVIDOR + "/exemplo/faces/" + caminho, null), "UTF-8");
	}

	byte[] bytes(String caminho) throws IOException {
		// Paths come from HTML attributes, so &amp; is turned back into &; the path must start
		// with "/".
		return abrir(SERVIDOR + caminho.replace("&amp;", "&"), null);
	}

	/** Envia o formulário "f" da última página com os pares nome=valor dados. */
	String post(String... pares) throws IOException {
		// The body starts with f=f and the encoded ViewState. Each pair is split at its first '=',
		// so a value may contain '='. For example, "f:cpf=987.654.321-00" becomes
		// f%3Acpf=987.654.321-00.
		StringBuilder corpo = new StringBuilder("f=f&javax.faces.ViewState=" + URLEncoder.encode(achar("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\""), "UTF-8"));
		for (String par : pares) {
			int i = par.indexOf('=');
			corpo.append('&').append(URLEncoder.encode(par.substring(0, i), "UTF-8")).append('=').append(URLEncoder.encode(par.substring(i + 1), "UTF-8"));
		}
		// The form's action is expected to be a path under the server root, such as
		// /exemplo/faces/....
		return pagina = new String(abrir(SERVIDOR + achar("<form id=\"f\"[^>]*action=\"([^\"]*)\""), corpo.toString()), "UTF-8");
	}

	/** O primeiro grupo da expressão na última página, ou null. */
	String achar(String expressao) {
		Matcher m = Pattern.compile(expressao).matcher(pagina);
		return m.find() ? m.group(1) : null;
	}

	private byte[] abrir(String url, String corpo) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (sessao != null) {
			c.setRequestProperty("Cookie", sessao);
		}
		if (corpo != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(corpo.getBytes("UTF-8"));
			out.close();
		}
		String cookie = c.getHeaderField("Set-Cookie");
		if (cookie != null) {
			// Keeps only the name=value part before the first ';', which is the form the Cookie
			// header expects.
			sessao = cookie.split(";")[0];
		}
		tipo = c.getContentType();
		// Responses with status 400 or above are read from the error stream, so error pages can
		// still be asserted on.
		return ler(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream());
	}

	static byte[] ler(InputStream in) throws IOException {
		ByteArrayOutputStream lido = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			lido.write(buffer, 0, n);
		}
		in.close();
		return lido.toByteArray();
	}
}
