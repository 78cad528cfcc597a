package br.gov.altedex.infra.view.jsf.support.interceptor;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.Handle;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;

/**
 * Factory para criação de proxies lazy para interfaces EJB.
 */
public class ProxyFactory {

	public static Object buildManagedBeanProxies(Object bean, List<Class<?>> interceptors) {

		if (interceptors != null && !interceptors.isEmpty()) {
			// inicialização dos interceptors
			Callback callback = null;
			Object target = bean;
			for (Class<?> interceptorClass : interceptors) {
				Enhancer enhancer = new Enhancer();
				enhancer.setSuperclass(bean.getClass());
				try {
					if (MethodInterceptor.class.isAssignableFrom(interceptorClass)) {
						try {
							@SuppressWarnings("unchecked")
							Constructor<Callback> constructor = (Constructor<Callback>) interceptorClass
									.getConstructor(Object.class);
							callback = constructor.newInstance(target);
						}
						catch (NoSuchMethodException e) {
							throw new IllegalArgumentException("A classe " + interceptorClass + " herda de MethodInterceptor mas não declara um construtor com um parâmetro do tipo Object.", e);
						}
					}
					else {
						Object pojoInterceptor = interceptorClass.newInstance();
						callback = new ManagedBeanInterceptorWrapper(target, pojoInterceptor);
					}
				}
				catch (Exception e) {
					throw new IllegalArgumentException("Falha ao instanciar " + interceptorClass.getName() + ".", e);
				}
	
				enhancer.setCallback(callback);
				enhancer.setClassLoader(Thread.currentThread().getContextClassLoader());
				target = enhancer.create();
			}

			// para fins de serialização
			Enhancer enhancer = new Enhancer();
			enhancer.setSuperclass(bean.getClass());
			enhancer.setInterfaces(new Class[] {SerializationHandler.class});
			enhancer.setCallback(new ManagedBeanSerializationInterceptor(target, bean, interceptors));
			enhancer.setClassLoader(Thread.currentThread().getContextClassLoader());
	
			return enhancer.create();
		}

		return bean;
	}

	/**
	 * Cria proxies lazy para interfaces obtidas através de lookup.
	 *
	 * @param interfaceClass	Classe da interface.
	 * @param name				JNDI.
	 * @param serverName		Servidor.
	 * @return					Proxy.
	 */
	public static Object buildLazyProxyForJNDIResource(Class<?> interfaceClass, String name, String serverName) {
		return buildLazyProxyForJNDIResource(interfaceClass, name, serverName, null);
	}

	/**
	 * Cria proxies lazy para interfaces obtidas através de lookup.
	 *
	 * @param interfaceClass	Classe da interface.
	 * @param name				JNDI.
	 * @param serverName		Servidor.
	 * @param ejbHandle			Copia do handle.
	 * @return					Proxy.
	 */
	public static Object buildLazyProxyForJNDIResource(Class<?> interfaceClass, String name, String serverName, Handle ejbHandle) {
		Enhancer enhancer = new Enhancer();
		List<Class<?>> listInterfaces = new ArrayList<Class<?>>();
		listInterfaces.add(SerializationHandler.class);
		listInterfaces.add(interfaceClass);
		enhancer.setInterfaces(listInterfaces.toArray(new Class[0]));
		enhancer.setCallback(new EJBLazyLoaderInterceptor(name, interfaceClass, serverName, ejbHandle));
        enhancer.setClassLoader(Thread.currentThread().getContextClassLoader());
        return enhancer.create();
	}
}
