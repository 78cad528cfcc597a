/*
 * Adapts an EL method expression to ReturnListener, so a method bound in a page receives each
 * ReturnEvent.
 */
package br.gov.altedex.infra.view.jsf.event.impl;

import br.gov.altedex.infra.view.jsf.event.ReturnEvent;
import br.gov.altedex.infra.view.jsf.event.ReturnListener;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

public class ReturnListenerImpl implements ReturnListener {

	private MethodExpression expression;
	
	public ReturnListenerImpl(MethodExpression expression) {
		this.expression = expression;
	}

	public void processReturn(ReturnEvent e) {
		FacesContext context = FacesContext.getCurrentInstance();
		ELContext elContext = context.getELContext();
		
		// Invokes the expression with the event as its only argument, resolved against the EL
		// context of the current request.
		expression.invoke(elContext, new Object[] { e });
	}
	
}
