package br.gov.altedex.infra.view.jsf.component;

import javax.el.MethodExpression;

/**
 * Define o contrato para obter retorno de um popup ou recurso.
 * 
 */
public interface ReturnSource {

    /**
     * Listener is held as an EL method expression. The setter replaces any previous one.
     */
    public MethodExpression getReturnListener();

    public void setReturnListener(MethodExpression returnListener);

}
