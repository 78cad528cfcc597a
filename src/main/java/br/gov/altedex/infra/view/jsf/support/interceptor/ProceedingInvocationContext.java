package br.gov.altedex.infra.view.jsf.support.interceptor;

/**
 * Encapsula dados relativos a invocação de um método num Managed Bean, sem obrigar o programador a chamar o bean
 * interceptado.
 * 
 */
public interface ProceedingInvocationContext extends BeanInvocationContext {

	/**
	 * Chama o próximo interceptor, ou se não houver, chama o bean com os mesmos argumentos usados
	 * {@link ProceedingInvocationContext} na criação.
	 * 
	 * @return Retorno obtido da chamada do bean.
	 * @throws Throwable
	 *             Qualquer erro/exceção gerada pela chamada.
	 */
	public Object proceed() throws Throwable;

	/**
	 * Chama o próximo interceptor, ou se não houver, chama o bean com os argumentos fornecidos.
	 * 
	 * @param newArguments
	 *            Argumentos para utilizar na chamada do bean.
	 * @return Retorno obtido da chamada do bean.
	 * @throws Throwable
	 *             Qualquer erro/exceção gerada pela chamada.
	 */
	public Object proceed(Object[] newArguments) throws Throwable;

}
