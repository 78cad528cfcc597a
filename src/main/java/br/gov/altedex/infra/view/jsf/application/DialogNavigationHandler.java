/*
 * Decorates another JSF navigation handler to add dialog navigation. An outcome prefixed with
 * "dialog:" saves the current view on a stack before leaving it. A request flagged as returning
 * restores the saved view instead of navigating. ViewContext keeps that stack in view root
 * attributes, so after each navigation it is moved onto the new root.
 */
package br.gov.altedex.infra.view.jsf.application;

import javax.faces.application.NavigationHandler;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

public class DialogNavigationHandler extends NavigationHandler {

    public static final String DEFAULT_DIALOG_PREFIX = "dialog:";

    private NavigationHandler decoratedNavigationHandler;

    public DialogNavigationHandler(final NavigationHandler decoratedNavigationHandler) {
        this.decoratedNavigationHandler = decoratedNavigationHandler;
    }

    @Override
    public void handleNavigation(final FacesContext context, final String fromAction, String outcome) {

        ViewContext viewContext = ViewContext.getCurrentInstance();
        UIViewRoot oldViewRoot = context.getViewRoot();
        if (viewContext.isReturning()) {

            viewContext.popView();

            // A null outcome makes the decorated handler stay on the current view, which popView
            // has just replaced with the restored one.
            outcome = null;

        }

        this.decoratedNavigationHandler.handleNavigation(context, fromAction, outcome);

        // Must run before pushView: the stack lives in the current view root's attributes, and
        // after navigation the current root is the new one.
        viewContext.swap(oldViewRoot, context.getViewRoot());

        if (!viewContext.isReturning() && this.isDialog(outcome)) {
            viewContext.pushView(oldViewRoot);
        }
    }

    /**
     * For example "dialog:edit" is a dialog outcome, while "edit" and null are not.
     */
    protected boolean isDialog(final String outcome) {
        return (null != outcome) && outcome.startsWith(DialogNavigationHandler.DEFAULT_DIALOG_PREFIX);
    }
}
