/*
 * A MyFaces extended command link that acts as a return source, mirroring the command button.
 * ReturnEvents queued on it are passed to the current ViewContext instead of the normal queue. On
 * broadcast, the superclass listeners run first, then an optional returnListener method expression
 * is applied to any ReturnEvent through ReturnListenerImpl. That expression is kept in the
 * component state next to the superclass state.
 */
package br.gov.altedex.infra.view.jsf.component.html;

import br.gov.altedex.infra.view.jsf.application.ViewContext;
import br.gov.altedex.infra.view.jsf.component.ReturnSource;
import br.gov.altedex.infra.view.jsf.event.ReturnEvent;
import br.gov.altedex.infra.view.jsf.event.ReturnListener;
import br.gov.altedex.infra.view.jsf.event.impl.ReturnListenerImpl;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

public class HtmlCommandLink extends org.apache.myfaces.component.html.ext.HtmlCommandLink implements ReturnSource {

	public static final String COMPONENT_TYPE = "br.gov.altedex.myfaces.HtmlCommandLink";

	public static final String DEFAULT_RENDERER_TYPE = "br.gov.altedex.myfaces.Link";

	/**
	 * Sets this component's own link renderer in place of the standard one.
	 */
	public HtmlCommandLink() {
		this.setRendererType(HtmlCommandLink.DEFAULT_RENDERER_TYPE);
	}

	/**
	 * A method expression bound from the page; it runs only when a ReturnEvent is broadcast to
	 * this link.
	 */
	private MethodExpression returnListener;

	public MethodExpression getReturnListener() {
		return this.returnListener;
	}

	public void setReturnListener(final MethodExpression returnListener) {
		this.returnListener = returnListener;
	}

	public void addReturnListener(final ReturnListener returnListener) {
		this.addFacesListener(returnListener);
	}

	public void removeReturnListener(final ReturnListener returnListener) {
		this.removeFacesListener(returnListener);
	}

	@Override
	public void queueEvent(final FacesEvent e) {
		// ReturnEvents go to ViewContext and never enter the superclass queue; all other events
		// are queued as usual.
		if (e instanceof ReturnEvent) {
			ViewContext.getCurrentInstance().queueReturnEvent((ReturnEvent) e);
		} else {
			super.queueEvent(e);
		}
	}

	@Override
	public void broadcast(final FacesEvent event) throws AbortProcessingException {
		// Regular listeners get the event first; the method expression runs afterward and only for
		// ReturnEvents.
		super.broadcast(event);
		if ((event instanceof ReturnEvent) && (this.getReturnListener() != null)) {
			final ReturnEvent returnEvent = (ReturnEvent) event;
			new ReturnListenerImpl(this.getReturnListener()).processReturn(returnEvent);
		}
	}

	@Override
	public void restoreState(final FacesContext facesContext, final Object state) {
		// Reads the two-slot array built by saveState: index 0 holds the superclass state, index 1
		// the method expression.
		final Object[] stateArr = (Object[]) state;
		super.restoreState(facesContext, stateArr[0]);
		this.returnListener = (MethodExpression) stateArr[1];
	}

	@Override
	public Object saveState(final FacesContext facesContext) {
		// Slot order must match restoreState; adding a field means growing both arrays in the same
		// order.
		final Object[] state = new Object[2];
		state[0] = super.saveState(facesContext);
		state[1] = this.returnListener;
		return state;
	}

}
