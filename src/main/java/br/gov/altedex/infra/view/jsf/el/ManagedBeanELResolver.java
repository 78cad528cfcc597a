package br.gov.altedex.infra.view.jsf.el;

import br.gov.altedex.infra.view.jsf.support.interceptor.ProxyFactory;

import java.util.ArrayList;
import java.util.List;

import javax.el.ELContext;
import javax.el.ELException;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * Implementação da interface ELResolver para aplicação dos Interceptadores do
 * Aplicativo (definidos via configuração no WEB.XML).
 * 
 * 
 */
public class ManagedBeanELResolver extends
		com.sun.faces.el.ManagedBeanELResolver {

	/** Chave para acesso ao atributo no ServletContext. */
	protected static final String BEAN_INTERCEPTORS_LIST = "BEAN_INTERCEPTORS_LIST";

	/** Nome do Parâmetro de inicialização, que pode controlar a criação de proxies */
	protected static final String DISABLE_ALL_INTERCEPTORS = "DISABLE_ALL_INTERCEPTORS";

	private static final Logger logger = Logger
			.getLogger(ManagedBeanELResolver.class);

	/**
	 * Aplica o(s) interceptador(es) se necessário para o Managed-Bean e realiza
	 * em seguida a associação do Proxy à aplicação/requisição.
	 */
	@Override
	public Object getValue(ELContext elContext, Object base, Object property)
			throws ELException {

		// The superclass resolves or creates the bean first. Only top-level names (base null) are
		// proxied.
		Object managedBean = super.getValue(elContext, base, property);

		if (base == null && property != null && shouldApplyProxy(managedBean)) {
			logger.info("Criando interceptadores para o bean de nome "
					+ property.toString());

			Object proxy = createProxy(managedBean);
			// Storing the proxy back in its scope means later lookups get the proxy. Its CGLIB
			// class name then stops shouldApplyProxy from wrapping it again. If the name is in no
			// scope map, the proxy is returned but not stored, so the next lookup wraps the bean
			// once more.
			this.rebind(proxy, property.toString());
			return proxy;
		} else {
			return managedBean;
		}

	}

	/**
	 * Define o valor e o associa novamente à aplicação, sessão ou requisição
	 * em que o ManagedBean já estiver registrado.
	 */
	@Override
	public void setValue(ELContext context, Object base, Object property,
			Object value) throws ELException {

		super.setValue(context, base, property, value);

		if (base == null && property != null) {
			boolean bound = rebind(value, property.toString());
			// The property is marked resolved only when the value was stored in some scope.
			context.setPropertyResolved(bound);
		}

	}

	/**
	 * Associa o proxy à aplicação ou requisição.
	 * 
	 * @param bean
	 *            instância do Proxy.
	 * @param beanName
	 *            nome do managed bean.
	 * @return true - caso tenha sido possível fazer a associação.
	 */
	protected boolean rebind(Object bean, String beanName) {
		ExternalContext externalContext = FacesContext.getCurrentInstance()
				.getExternalContext();

		// Scopes are searched in the order request, session, application, and the first map
		// holding the name receives the bean. It returns false when no map has it.
		if (externalContext.getRequestMap().containsKey(beanName)) {
			externalContext.getRequestMap().put(beanName, bean);
			logger.info("Proxy " + beanName
					+ "associado ao atributos de HttpServletRequest.");
			return true;
		} else if (externalContext.getSessionMap().containsKey(beanName)) {
			externalContext.getSessionMap().put(beanName, bean);
			logger.info("Proxy " + beanName
					+ "associado ao atributos de HttpSession.");
			return true;
		} else if (externalContext.getApplicationMap().containsKey(beanName)) {
			externalContext.getApplicationMap().put(beanName, bean);
			logger.info("Proxy " + beanName
					+ "associado ao atributos de ServletContext.");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * true - sempre que o Managed-Bean NÃO estiver envolvido em um proxy e a
	 * aplicação possuir um interceptador configurado.
	 */
	protected boolean shouldApplyProxy(Object instance) {
		// Instances whose class name contains "EnhancerByCGLIB" count as already wrapped.
		return instance != null
				&& !instance.getClass().getName()
						.contains("EnhancerByCGLIB")
				&& !isProxiesDisabled() && hasInterceptors();
	}

	/**
	 * Verifica se a aplicação possui ao menos 1 interceptador definido.
	 * 
	 * @return true - existe ao menos um interceptador.
	 */
	protected boolean hasInterceptors() {
		return !getApplicationInterceptors().isEmpty();
	}

	/**
	 * Cria o proxy envolvendo o Managed-Bean de acordo com os interceptadores
	 * da aplicação.
	 */
	public Object createProxy(Object bean) {
		return ProxyFactory.buildManagedBeanProxies(bean,
				getApplicationInterceptors());
	}

	/**
	 * Verifica se foi desativada a criação de proxies na configuração do
	 * ServletContext.
	 * 
	 * @return true - caso a criação de proxies foi desativada.
	 */
	protected boolean isProxiesDisabled() {
		ServletContext context = (ServletContext) FacesContext
				.getCurrentInstance().getExternalContext().getContext();
		String value = context.getInitParameter(DISABLE_ALL_INTERCEPTORS);
		if (value != null) {
			// Only "true", ignoring case, disables proxies. The parameter is read again on every
			// call.
			return Boolean.valueOf(value.trim());
		} else {
			return false;
		}
	}
	

	/**
	 * Obtém a lista de interceptadores definidos via configuração.<br>
	 * O valor é salvo no ServletContext para reuso.
	 * 
	 * @return lista com as classes dos interceptadores da aplicação.
	 * @see ProxyFactory#buildManagedBeanProxies(Object, List)
	 */
	
	protected List<Class<?>> getApplicationInterceptors() {

		ServletContext context = (ServletContext) FacesContext
				.getCurrentInstance().getExternalContext().getContext();

		// The parsed list is kept as a ServletContext attribute and built once. An empty list is
		// cached as well, so an unset parameter is not parsed again.
		List<Class<?>> appInts = (List<Class<?>>) context
				.getAttribute(BEAN_INTERCEPTORS_LIST);

		if (appInts == null) {
			String appIntStr = context
					.getInitParameter(BEAN_INTERCEPTORS_LIST);
			appInts = new ArrayList<Class<?>>();

			if (appIntStr != null && !appIntStr.trim().equals("")) {

				logger.info("Carregando lista de classes de interceptadores.");

				// Entries are comma-separated and trimmed, and blank entries are skipped.
				String[] classNames = appIntStr.split(",");
				for (String className : classNames) {

					if (className != null && !className.trim().equals(""))
						try {
							className = className.trim();
							// The context class loader is used and the class is initialized, so
							// classes under WEB-INF can be found.
							Class<?> cls = Class.forName(className, true,
									Thread.currentThread()
											.getContextClassLoader());
							// Inserting at index 0 reverses the configured order: "A,B,C" yields
							// [C, B, A].
							appInts.add(0, cls);
						} catch (ClassNotFoundException e) {
							logger.fatal("Falha ao tentar carregar a classe "
									+ className, e);
							// A missing class aborts the whole load. Nothing is cached, so the
							// next call parses again and fails again.
							throw new IllegalArgumentException(
									"Classe não encontrada ao montar a lista de interceptadores: "
											+ className
											+ ". Verifique se o nome está digitado corretamente e se ela existe no classpath da aplicação (WEB-INF/lib/*.jar e WEB-INF/classes).",
									e);
						}
				}
			}

			context.setAttribute(BEAN_INTERCEPTORS_LIST, appInts);
			logger.info("Lista de classes de interceptadores associada ao ServletContext.");
		}

		return appInts;

	}

}
