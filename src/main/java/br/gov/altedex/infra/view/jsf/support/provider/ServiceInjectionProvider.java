/*
 * Resolves values for members marked with Service during the inherited injection walk: interface
 * types get a proxy built by ProxyFactory, while other types are looked up immediately by name and
 * server.
 */
package br.gov.altedex.infra.view.jsf.support.provider;

import br.gov.altedex.infra.view.jsf.annotation.Service;
import br.gov.altedex.infra.view.jsf.support.interceptor.ProxyFactory;

import java.lang.annotation.Annotation;

/**
 * Implementação de Injection Provider para Services.
 */
public class ServiceInjectionProvider extends AbstractInjectionProvider {

	@Override
	protected Class<? extends Annotation>[] getAnnotations() {
		return new Class[] {Service.class};
	}
	
	@Override
	protected Object lookup(Annotation annotation, Class<?> type) {
		Service serviceAnn = (Service) annotation;
		String name = serviceAnn.name();
		// A blank or whitespace name falls back to the type's simple name, e.g. a field of type
		// OrderFacade is looked up as "OrderFacade".
		if (name == null || "".equals(name.trim())) {
			name = type.getSimpleName();
		}
		
		String serverName = serviceAnn.serverName();
		
		if (type.isInterface()) {
			return ProxyFactory.buildLazyProxyForJNDIResource(type, name, serverName);
		} else {
			return lookupManager.lookup(name, serverName);
		}
	}
}
