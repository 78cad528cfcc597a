package br.gov.altedex.infra.view.jsf.support.provider;

import com.sun.faces.spi.DiscoverableInjectionProvider;
import com.sun.faces.spi.InjectionProvider;
import com.sun.faces.spi.InjectionProviderException;
import com.sun.faces.vendor.WebContainerInjectionProvider;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;

/**
 * Injection Provider padrão. Este provider extrai os dados do servlet context
 * parâmetro <em>INJECTION_PROVIDER_LIST</em>.
 * 
 * <pre>
 * &lt;context-param&gt;
 *  	&lt;param-name&gt;INJECTION_PROVIDER_LIST&lt;/param-name&gt;
 *  	&lt;param-value&gt;br.gov.altedex.infra.view.jsf.support.provider.EJBInjectionProvider,br.gov.altedex.infra.view.jsf.support.provider.ServiceInjectionProvider&lt;/param-value&gt;
 * &lt;/context-param&gt;
 * </pre>
 * 
 * Os providers <em>EJBInjectionProvider</em> e <em>ServiceInjectionProvider</em> são sempre executados
 * antes dos providers definidos no parâmetro.
 */
public class ChainInjectionProvider extends DiscoverableInjectionProvider {

	/** Servlet Context. */
	private ServletContext context;

	/**
	 * Construtor.
	 * 
	 * @param context
	 *            Servlet Context.
	 */
	public ChainInjectionProvider(ServletContext context) {
		this.context = context;
		buildInjectionProviderList();
	}
	
	/**
	 * Constrói a lista de providers.
	 */
	protected void buildInjectionProviderList() {

		if (context != null) {
			String providersList = context.getInitParameter("INJECTION_PROVIDER_LIST");
			if (providersList != null && !providersList.trim().equals("")) {
				String[] providersClasses = providersList.split(",");
				for (String className : providersClasses) {
					if (!className.trim().equals("")) {
						InjectionProvider provider = null;
						Class<InjectionProvider> cls = null;
						try {
							cls = (Class<InjectionProvider>) Class.forName(className.trim());
							try {
								// Invoca um construtor com servlet context.
								Constructor<? extends InjectionProvider> constructor = cls.getConstructor(ServletContext.class);
								provider = constructor.newInstance(context);
							} catch (NoSuchMethodException e) {
								provider = cls.newInstance();
							}
							injectionProviders.add(provider);
						} catch (Exception e) {
							throw new IllegalStateException("Erro ao instanciar provider: " + className, e);
						}
					}
				}
			}
		}
	}

	/**
	 * Coleção de injection providers.
	 * 
	 */
	private List<InjectionProvider> injectionProviders = new ArrayList<InjectionProvider>();
	
	/**
	 * Injection providers padrão.
	 */
	private List<? extends InjectionProvider> defaultInjectionProviders = Arrays.asList(
			new EJBInjectionProvider(),
			new ServiceInjectionProvider());

	public void inject(Object bean) throws InjectionProviderException {

		// Executa sempre os injection providers default primeiro.
		for (InjectionProvider injectionProvider : defaultInjectionProviders) {
			injectionProvider.inject(bean);
		}

		// Executa os injection providers definidos no web.xml.
		for (InjectionProvider injectionProvider : injectionProviders) {
			injectionProvider.inject(bean);
		}
	}

	public void invokePostConstruct(Object bean) throws InjectionProviderException {
		new WebContainerInjectionProvider().invokePostConstruct(bean);
	}

	public void invokePreDestroy(Object bean) throws InjectionProviderException {
		new WebContainerInjectionProvider().invokePreDestroy(bean);
	}
}
