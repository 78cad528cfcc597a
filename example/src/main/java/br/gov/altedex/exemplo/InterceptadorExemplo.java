/*
 * Writes into a request-scoped list the order in which the before, around and after callbacks ran
 * for one action. antes picks which invocations count: those declared in the example package,
 * excluding getters, setters and is-methods. It records the method name in metodo. emTorno and
 * depois only act while metodo is set, and depois clears it so the next invocation starts empty.
 * The result for one action is "[antes livre, em torno livre, depois livre]".
 */
package br.gov.altedex.exemplo;

import br.gov.altedex.infra.view.jsf.annotation.After;
import br.gov.altedex.infra.view.jsf.annotation.Around;
import br.gov.altedex.infra.view.jsf.annotation.Before;
import br.gov.altedex.infra.view.jsf.support.interceptor.BeanInvocationContext;
import br.gov.altedex.infra.view.jsf.support.interceptor.ProceedingInvocationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * Interceptador POJO: deixa no atributo "rastro" da requisição a ordem em que rodou em torno das
 * ações dos beans do exemplo (getters e setters ficam de fora).
 */
public class InterceptadorExemplo {

	/**
	 * State shared by the three callbacks; it relies on them running before, around, then after
	 * for the same invocation.
	 */
	private String metodo;

	@Before
	public void antes(BeanInvocationContext ctx) {
		if (ctx.getMethod().getDeclaringClass().getName().startsWith("br.gov.altedex.exemplo")
				&& !ctx.getMethod().getName().matches("(get|set|is)[A-Z].*")) {
			metodo = ctx.getMethod().getName();
			rastro().add("antes " + metodo);
		}
	}

	@Around
	public Object emTorno(ProceedingInvocationContext ctx) throws Throwable {
		if (metodo != null) {
			rastro().add("em torno " + metodo);
		}
		// Always proceeds, whether or not the invocation is traced.
		return ctx.proceed();
	}

	@After
	public void depois() {
		if (metodo != null) {
			rastro().add("depois " + metodo);
			metodo = null;
		}
	}

	@SuppressWarnings("unchecked")
	private List<String> rastro() {
		// The list is created on first use in each request, so every page render starts a new
		// trace that the page can print.
		Map<String, Object> requisicao = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
		if (!requisicao.containsKey("rastro")) {
			requisicao.put("rastro", new ArrayList<String>());
		}
		return (List<String>) requisicao.get("rastro");
	}
}
