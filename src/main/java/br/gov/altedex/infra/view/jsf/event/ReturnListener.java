/*
 * Declares the callback that ReturnEvent.processListener invokes on each listener it accepts.
 */
package br.gov.altedex.infra.view.jsf.event;

import javax.faces.event.FacesListener;

public interface ReturnListener extends FacesListener {
	void processReturn(ReturnEvent e);
}
