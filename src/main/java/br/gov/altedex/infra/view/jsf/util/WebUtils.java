package br.gov.altedex.infra.view.jsf.util;

import br.gov.altedex.infra.view.jsf.util.writer.JavaScriptWriter;
import br.gov.altedex.infra.view.jsf.util.writer.ScriptWriter;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * Contém métodos uteis para implementação dos componentes.
 */
public class WebUtils
{
	/**
	 * Recupera o objeto gerenciador de criação de Scripts
	 * 
	 * Classe auxiliar de renderização para escrever javascript
	 */
	public static ScriptWriter getScriptWriter()
	{
		// A new writer is created on each call, and no instance is shared.
		return new JavaScriptWriter();
	}
	
	/**
	 * Obtem e define de fato se é o primeiro script da página
	 */
	public static boolean getAndSetFirstScriptOnPage(FacesContext context, String key)
	{
		// The flag lives in the request map, so every new request starts over as "first".
		Map<String, Object> map = context.getExternalContext().getRequestMap();
		Boolean firstScript = (Boolean) map.get(key);
		
		// An absent key or TRUE counts as first. The key is then set to FALSE, so later calls in
		// the same request return false.
		if (firstScript != null && !firstScript.equals(Boolean.TRUE))
		{
			return false;
		}
		else
		{
			map.put(key, Boolean.FALSE);
			return true;
		}
	}
	
	/**
	 * Recupera um inputStream de um recurso
	 * @param resource o caminho do recurso
	 * @return o InputStream
	 * @throws IOException caso ocorra erro no acesso ao InputStream
	 */
	public static InputStream getResourceInputStream(String resource) throws IOException
	{
		// A path without a leading "/" is resolved against this class's package.
		URL url = WebUtils.class.getResource(resource);
		if (url == null)
		{
			throw new FileNotFoundException(resource);
		}
		URLConnection conn = url.openConnection();
		
		// Disable caching
		conn.setUseCaches(false);
		
		// Buffered, so the stream supports mark/reset as AudioSystem needs (a jar entry's has none).
		return new BufferedInputStream(conn.getInputStream());
	}
}
