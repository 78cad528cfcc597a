package br.gov.altedex.infra.view.jsf.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.faces.context.FacesContext;

/**
 * Realiza a leitura dos parâmetros de configuração da aplicação WEB
 */
public class ConfigurationLoader
{
	public static final String DEFAULT_SUFFIX = "javax.faces.DEFAULT_SUFFIX";
	
	public static final String DEFAULT_RESOURCE_PATH = "dtpInfraJsf.DEFAULT_RESOURCE_PATH";
	
	private static final String DEFAULT_SUFFIX_VALUE = ".xhtml";
	
	private static final String DEFAULT_RESOURCE_PATH_VALUE = "/faces/resource/";
	
	/**
	 * One instance is shared, so its cache is shared by all requests and threads.
	 */
	private static final ConfigurationLoader instance = new ConfigurationLoader();
	
	/**
	 * The keys are the string constants of this class, which stay strongly reachable, so cached
	 * entries are not dropped while the class is loaded. Synchronized, since a WeakHashMap changes
	 * itself even on reads.
	 */
	private Map<String, String> cache = Collections.synchronizedMap(new WeakHashMap<String, String>());
	
	private ConfigurationLoader()
	{
		
	}
	
	/**
	 * Recupera o valor do parâmetro de configuração javax.faces.DEFAULT_SUFFIX do contexto web
	 * @return a extensão padrão usada pela aplicação WEB
	 */
	public String getDefaultSuffix()
	{
		String value = getCacheableContextParam(DEFAULT_SUFFIX);
		
		// A leading dot is added when it is missing: "jsp" becomes ".jsp" and ".jsp" stays as it
		// is. An absent parameter falls back to ".xhtml".
		if (value != null)
			return value.startsWith(".") ? value : "." + value;
		else
			return DEFAULT_SUFFIX_VALUE;
	}
	
	/**
	 * Recupera o valor do parâmetro de configuração dtpInfraJsf.DEFAULT_RESOURCE_PATH do contexto web
	 * @return o path padrão que os resources estão mapeados
	 */
	public String getDefaultResourcePath()
	{
		String value = getCacheableContextParam(DEFAULT_RESOURCE_PATH);
		
		if (value != null)
			return value;
		else
			return DEFAULT_RESOURCE_PATH_VALUE;
	}
	
	/**
	 * Recupera o valor do parâmetro de configuração do cache ou do contexto web
	 * @param paramName o nome do parâmetro
	 * @return o valor do parâmetro
	 */
	private String getCacheableContextParam(String paramName)
	{
		String value = this.cache.get(paramName);
		if (value == null)
		{
			// The lookup is repeated under the lock so that only one thread reads and stores a
			// missing parameter.
			synchronized (this.cache)
			{
				value = this.cache.get(paramName);
				if (value == null)
				{
					value = getContextParam(paramName);
					// Null or blank values are not cached, so they are read again on every call. A
					// blank value is still returned to the caller.
					if (value != null && !value.trim().equals(""))
						this.cache.put(paramName, value);
				}
			}
		}
		return value;
	}
	
	/**
	 * Recupera o valor do parâmetro de configuração do contexto web
	 * @param paramName o nome do parâmetro
	 * @return o valor do parâmetro
	 */
	public String getContextParam(String paramName)
	{
		// This needs a current FacesContext, which is null outside a JSF request.
		FacesContext context = FacesContext.getCurrentInstance();
		return context.getExternalContext().getInitParameter(paramName);
	}
	
	public static ConfigurationLoader getInstance()
	{
		return instance;
	}
}
