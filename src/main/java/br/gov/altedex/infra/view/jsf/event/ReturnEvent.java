/*
 * Carries an optional return value from a component to its listeners, set through the constructor
 * or later through the setter. JSF delivers it only to ReturnListener instances, calling their
 * processReturn with this event.
 */
package br.gov.altedex.infra.view.jsf.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

public class ReturnEvent extends FacesEvent {
	private static final long serialVersionUID = -1114036208708686776L;
	
	/**
	 * Stays null when the one-argument constructor is used and setReturnValue is never called.
	 */
	private Object returnValue;

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public ReturnEvent(UIComponent component, Object retorno) {
		super(component);
		this.returnValue = retorno;
	}

	public ReturnEvent(UIComponent component) {
		super(component);
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		return listener instanceof ReturnListener;
	}

	@Override
	public void processListener(FacesListener listener) {
		((ReturnListener) listener).processReturn(this);
	}
}
