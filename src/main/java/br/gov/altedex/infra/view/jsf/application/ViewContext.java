/*
 * Keeps the stack of views left for dialogs and returns to them. One shared instance serves every
 * caller, while the state lives per view and per request. The stack of PushedView entries sits in
 * the current view root's attributes; the returning flag, the optional return value and the
 * returning command id sit in the request map. pushView stores the view being left, and popView
 * restores the top view, rebinds its components and delivers a ReturnEvent to the command recorded
 * when the dialog opened.
 */
package br.gov.altedex.infra.view.jsf.application;

import br.gov.altedex.infra.view.jsf.event.ReturnEvent;

import java.util.Iterator;
import java.util.Stack;

import javax.el.ValueExpression;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * <p>
 * Essa classe é responsável por armazenar o estado da view anterior para poder restaurá-lo no
 * retorno para view anterior.
 * </p>
 * 
 */
public class ViewContext {

    /**
     * Holds no per-call fields; all state is read from the current FacesContext on each call.
     */
    private static ViewContext viewContext = new ViewContext();

    private static final String RETURN_COMMAND_ID = "br.gov.altedex.jsf.application.dialogs.returnCommandId";

    private static final String STACK = "br.gov.altedex.jsf.application.dialogs.viewStack";

    private static final String RETURN_FROM_DIALOG_KEY = "br.gov.altedex.jsf.application.dialogs.returnFromDialog";
    private static final String RETURN_FROM_DIALOG_VALUE = "br.gov.altedex.jsf.application.dialogs.returnFromDialog.value";

    public static ViewContext getCurrentInstance() {
        return viewContext;
    }

    /**
     * Marks the current request as returning from a dialog, so navigation in this same request
     * restores the previous view. A non-null value is kept for the ReturnEvent that popView sends.
     */
    public void returnFromDialog(final Object value) {

        FacesContext context = FacesContext.getCurrentInstance();

        if (value != null) {
            context.getExternalContext().getRequestMap().put(ViewContext.RETURN_FROM_DIALOG_VALUE, value);
        }

        context.getExternalContext().getRequestMap().put(ViewContext.RETURN_FROM_DIALOG_KEY, true);

    }

    protected boolean isReturning() {

        // Only a stored Boolean true counts; an absent key gives false.
        return Boolean.TRUE.equals(FacesContext.getCurrentInstance().getExternalContext().getRequestMap().get(
        ViewContext.RETURN_FROM_DIALOG_KEY));

    }

    protected void pushView(final UIViewRoot previousView) {

        PushedView item = this.getTopPushedView();
        item.setViewRoot(previousView);

        // Copies the command id recorded by queueReturnEvent in this request, so that popView can
        // find that command after the return.
        if (this.getReturnCommandId() != null) {
            item.setReturningCommandId(this.getReturnCommandId());
        }

    }

    private String getReturnCommandId() {
        return (String) FacesContext.getCurrentInstance().getExternalContext().getRequestMap().get(ViewContext.RETURN_COMMAND_ID);
    }

    private void setReturnCommandId(final String returnCommandId) {
        FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put(ViewContext.RETURN_COMMAND_ID, returnCommandId);
    }

    /**
     * Does not queue the event. It only records the full id of the event's component for pushView
     * to store with the view being left, so it must be called in the request that opens the
     * dialog, before navigation.
     */
    public void queueReturnEvent(final ReturnEvent evt) {
        this.setReturnCommandId(this.resolveComponentId(evt.getComponent()));
    }

    private PushedView getTopPushedView() {
        Stack<PushedView> stack = this.getStack();
        PushedView item = stack.isEmpty() ? null : stack.peek();
        // When the stack is empty, or its top entry already holds a view, a new entry is pushed; a
        // top entry without a view id is reused.
        if ((item == null) || item.hasView()) {
            item = new PushedView();
            stack.push(item);
        }

        return item;
    }

    /**
     * Builds a search id by walking outward and prefixing each enclosing NamingContainer's id. A
     * command "save" inside form "f" inside container "t" gives "t:f:save", which popView later
     * passes to findComponent.
     */
    protected String resolveComponentId(final UIComponent component) {
        String id = component.getId();
        UIComponent parent = component.getParent();
        for (; parent != null; parent = parent.getParent()) {
            if (parent instanceof NamingContainer) {
                id = parent.getId() + ':' + id;
            }
        }

        return id;
    }

    @SuppressWarnings("unchecked")
    protected UIViewRoot popView() {
        Stack<PushedView> stack = this.getStack();
        // The top entry is removed even when it has no view; in that case nothing is restored and
        // null is returned.
        PushedView item = stack.isEmpty() ? null : stack.pop();
        if ((item != null) && item.hasView()) {
            FacesContext context = FacesContext.getCurrentInstance();

            UIViewRoot viewRoot = item.getViewRoot();

            UIViewRoot oldView = context.getViewRoot();

            // The stack moves from the view being left to the restored root, which becomes
            // current, so the setStack call below stores it there.
            oldView.getAttributes().remove(ViewContext.STACK);

            context.setViewRoot(viewRoot);

            // The components were recreated by reflection, so each "binding" expression is set
            // again to point at the new instances.
            this.bindComponents(viewRoot, context);

            this.setStack(stack);

            if (item.getReturningCommandId() != null) {

                UIComponent command = viewRoot.findComponent(item.getReturningCommandId());

                if (command != null) {

                    // Carries the value passed to returnFromDialog, or null when none was given.
                    ReturnEvent event = new ReturnEvent(command, context.getExternalContext().getRequestMap().get(
                    ViewContext.RETURN_FROM_DIALOG_VALUE));

                    this.broadcast(event);

                }

            }

            return viewRoot;
        }else {
            return null;
        }
    }

    /**
     * Walks facets and children depth-first, assigning every component that has a "binding"
     * expression to that expression's target.
     */
    @SuppressWarnings("unchecked")
    protected void bindComponents(final UIComponent uic, final FacesContext context) {
        ValueExpression valueExpression;
        if (null != (valueExpression = uic.getValueExpression("binding"))) {
            valueExpression.setValue(context.getELContext(), uic);
        }

        Iterator<UIComponent> kids = uic.getFacetsAndChildren();
        while (kids.hasNext()) {
            this.bindComponents(kids.next(), context);
        }
    }

    protected void broadcast(final ReturnEvent event) {
        // Sends the event to the component at once rather than queueing it for a later lifecycle
        // phase.
        event.getComponent().broadcast(event);
    }

    public void returnFromDialog() {
        this.returnFromDialog(null);
    }

    /**
     * Reads the stack from the current view root's attributes, creating and storing an empty one
     * on first use; which stack is seen therefore depends on which root is current.
     */
    @SuppressWarnings("unchecked")
    private Stack<PushedView> getStack() {
        UIViewRoot actualView = FacesContext.getCurrentInstance().getViewRoot();

        Stack<PushedView> stack = (Stack<PushedView>) actualView.getAttributes().get(ViewContext.STACK);

        if (stack == null) {
            stack = new Stack<PushedView>();
            this.setStack(stack);
        }

        return stack;
    }

    private void setStack(final Stack<PushedView> stack) {
        FacesContext.getCurrentInstance().getViewRoot().getAttributes().put(ViewContext.STACK, stack);

    }

    /**
     * Moves the stack from the old root's attributes onto whichever root is now current. When the
     * old root has no stack, for example after popView removed it, nothing changes.
     */
    @SuppressWarnings("unchecked")
    protected void swap(final UIViewRoot oldViewRoot, final UIViewRoot viewRoot) {
        Stack stack = (Stack) oldViewRoot.getAttributes().remove(ViewContext.STACK);
        if (stack != null) {
            this.setStack(stack);
        }
    }

    protected boolean isStackEmpty() {
        return this.getStack().isEmpty();
    }

    protected int getStackSize() {
        return this.getStack().size();
    }
}
