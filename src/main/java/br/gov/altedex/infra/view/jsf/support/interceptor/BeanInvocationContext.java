package br.gov.altedex.infra.view.jsf.support.interceptor;

import java.lang.reflect.Method;

/**
 * Encapsula informações e contexto relativos a uma invocação de método num
 * Managed Bean.
 */
public interface BeanInvocationContext {

	/**
	 * Obtém o Managed Bean relacionado a esta invocação.
	 * 
	 * @return O Managed Bean relacionado a esta invocação.
	 */
	public Object getTarget();

	/**
	 * Obtém o método que foi invocado num Managed Bean.
	 * 
	 * @return O método que foi invocado num Managed Bean.
	 */
	public Method getMethod();

	/**
	 * Obtém os parâmetros do método num Managed Bean que foi invocado.
	 * 
	 * @return Os parâmetros do método num Managed Bean que foi invocado.
	 */
	public Object[] getArguments();

}
