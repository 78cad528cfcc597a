/*
 * Captures a JSF view root as serializable data so that a view left for a dialog can be rebuilt
 * later. setViewRoot records three things: the view id, the root's saved state, and a nested map
 * tree holding each non-transient component's class name, id, facets, children and editable value.
 * getViewRoot recreates the components by reflection from that tree and then applies the saved
 * state to them. setViewRoot must run first, because hasView, and with it getViewRoot, depends on
 * the recorded view id.
 */
package br.gov.altedex.infra.view.jsf.application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

public class PushedView implements Serializable{

    private static final long serialVersionUID = -5888756112192304990L;

    protected Object getViewState() {
        return this.viewState;
    }

    protected Map<String, Object> getViewTreeState() {
        return this.viewTreeState;
    }

    private String viewId;
    private Object viewState;
    private Map<String, Object> viewTreeState = new HashMap<String, Object>();
    /**
     * Not serialized; getViewRoot builds a fresh root from the stored state rather than returning
     * this reference.
     */
    protected transient UIViewRoot view;
    private String returningCommandId;

    public String getReturningCommandId() {
        return returningCommandId;
    }

    public void setReturningCommandId(String returningCommandId) {
        this.returningCommandId = returningCommandId;
    }

    public UIViewRoot getViewRoot() {

        if (hasView()) {
            // The component structure must exist before processRestoreState, which applies the
            // saved state to the components already in the tree.
            view = (UIViewRoot) this.restoreTreeState(viewTreeState);
            view.processRestoreState(FacesContext.getCurrentInstance(), viewState);
            return view;
        }else {
            return null;
        }
    }

    /**
     * Inverse of createTreeState, reading the same map keys. A null or empty map, as produced for
     * a transient component, yields null so that callers skip it. The class named under
     * "className" needs a public no-argument constructor, and any failure, including a bad cast,
     * becomes an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    protected UIComponent restoreTreeState(Map<String, Object> componentMap) {
        try {
            if ((componentMap == null) || componentMap.isEmpty()) {
                return null;
            }

            String id = (String) componentMap.get("id");
            String className = (String) componentMap.get("className");

            UIComponent component = (UIComponent) Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance();

            component.setId(id);

            List<Map<String, Object>> facets = (List<Map<String, Object>>) componentMap.get("facets");

            for (Map<String, Object> facet : facets) {
                String facetName = (String) facet.get("name");
                UIComponent componentFacet = this.restoreTreeState((Map<String, Object>) facet.get("component"));
                // A facet whose component was transient was saved with an empty map, and it is
                // dropped here.
                if (componentFacet != null) {
                    component.getFacets().put(facetName, componentFacet);
                }
            }

            List<Map<String, Object>> children = (List<Map<String, Object>>) componentMap.get("children");

            for (Map<String, Object> child : children) {
                UIComponent componentChild = this.restoreTreeState(child);
                if (componentChild != null) {
                    component.getChildren().add(componentChild);
                }
            }

            Map<String, Object> editableValueHolderMap = (Map<String, Object>) componentMap.get("editableValueHolder");

            if ((editableValueHolderMap != null) && (component instanceof EditableValueHolder)) {

                // retorna o editableValueHolder para o estado anterior a submissão
                EditableValueHolder valueHolder = (EditableValueHolder) component;
                // Restores the local value, validity, submitted value and local-value flag
                // captured at save time; the Boolean casts match the autoboxed values that
                // createTreeState stored.
                valueHolder.setValue(editableValueHolderMap.get("localValue"));
                valueHolder.setValid(((Boolean) editableValueHolderMap.get("valid")).booleanValue());
                valueHolder.setSubmittedValue(editableValueHolderMap.get("submittedValue"));
                valueHolder.setLocalValueSet(((Boolean) editableValueHolderMap.get("localValueSet")).booleanValue());

            }

            return component;

        }catch (Exception e) {
            throw new IllegalStateException("Falha ao recriar a UIViewRoot.", e);
        }
    }

    /**
     * Records the view id, the root's processSaveState result and the component tree. Through
     * createTreeState it throws IllegalArgumentException if any input holds a non-serializable
     * value.
     */
    public void setViewRoot(final UIViewRoot viewRoot) {
        viewId = viewRoot.getViewId();
        viewState = viewRoot.processSaveState(FacesContext.getCurrentInstance());
        viewTreeState = this.createTreeState(viewRoot);
        this.view = viewRoot;
    }

    /**
     * Builds a map tree. For a component f with a child input i the result is {id=f,
     * className=..., facets=[], children=[{id=i, ..., editableValueHolder={...}}]}. A transient
     * component gives an empty map, so it and its whole subtree are left out.
     */
    protected Map<String, Object> createTreeState(final UIComponent component) {

        Map<String, Object> componentMap = new HashMap<String, Object>();

        if (!component.isTransient()) {

            componentMap.put("id", component.getId());

            componentMap.put("className", component.getClass().getName());

            List<Map<String, Object>> facets = new ArrayList<Map<String, Object>>();

            componentMap.put("facets", facets);

            Map<String, UIComponent> componentFacets = component.getFacets();
            Map<String, Object> facet;
            for (Map.Entry<String, UIComponent> componentFacet : componentFacets.entrySet()) {

                facet = new HashMap<String, Object>();
                facet.put("name", componentFacet.getKey());
                facet.put("component", this.createTreeState(componentFacet.getValue()));
                facets.add(facet);
            }

            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            componentMap.put("children", children);

            List<UIComponent> componentChildren = component.getChildren();

            Map<String, Object> childState;

            for (UIComponent componentChild : componentChildren) {
                childState = this.createTreeState(componentChild);
                // Skips transient children, whose state map is empty.
                if ((childState != null) && !childState.isEmpty()) {
                    children.add(childState);
                }
            }

            if (component instanceof EditableValueHolder) {
                Map<String, Object> editableValueHolderMap = new HashMap<String, Object>();

                // salva o estado submetido, local e a flag "valid"
                EditableValueHolder valueHolder = (EditableValueHolder) component;

                // Held values end up inside this Serializable object, so any non-null value must
                // be Serializable; otherwise saving fails here, naming the component class and id.
                if ((valueHolder.getSubmittedValue() != null) && !(valueHolder.getSubmittedValue() instanceof Serializable)) {
                    throw new IllegalArgumentException("O valor submetido ao componente " + component.getClass() +
                    " de id " + component.getId() + " não é serializável.");
                }

                if ((valueHolder.getLocalValue() != null) && !(valueHolder.getLocalValue() instanceof Serializable)) {
                    throw new IllegalArgumentException("O valor local do componente " + component.getClass() + " de id " +
                    component.getId() + " não é serializável.");
                }

                editableValueHolderMap.put("localValue", valueHolder.getLocalValue());
                editableValueHolderMap.put("valid", valueHolder.isValid());
                editableValueHolderMap.put("submittedValue", valueHolder.getSubmittedValue());
                editableValueHolderMap.put("localValueSet", valueHolder.isLocalValueSet());

                componentMap.put("editableValueHolder", editableValueHolderMap);

            }

        }

        return componentMap;
    }

    /**
     * True once setViewRoot has recorded a view id; ViewContext uses this to tell a filled stack
     * entry from an empty one.
     */
    public boolean hasView() {
        return viewId != null;
    }
}
