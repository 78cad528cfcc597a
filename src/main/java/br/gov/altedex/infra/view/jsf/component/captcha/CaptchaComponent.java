/*
 * Holds the settings of a JSF captcha component: session key name, image width and height, and
 * whether reload and audio controls appear. Each getter returns a value expression bound under the
 * property's name when one exists, falling back to the field, so a bound expression overrides a
 * setter. saveState and restoreState carry the fields across requests in an Object array whose
 * slot order must match in both.
 */
package br.gov.altedex.infra.view.jsf.component.captcha;

import javax.el.ValueExpression;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class CaptchaComponent extends UIComponentBase {

    /**
     * One string serves as component type, family and default renderer type.
     */
    public static String COMPONENT_TYPE = "br.gov.altedex.dtpInfraJsf.CAPTCHA";
    public static String COMPONENT_FAMILY = "br.gov.altedex.dtpInfraJsf.CAPTCHA";
    public static String DEFAULT_RENDERER = "br.gov.altedex.dtpInfraJsf.CAPTCHA";

    private String sessionKeyName;
    /**
     * Default size is 120 by 60; kept as strings because the renderer appends them into CSS as px
     * values.
     */
    private String imageWidth = "120";
    private String imageHeight = "60";
    private boolean reloadable = true;
    private boolean audible = true;

    @Override
    public Object saveState(FacesContext context) {
        // Slot 0 holds the superclass state; slots 1 to 5 follow the order restoreState reads.
        Object[] values = new Object[6];

        values[0] = super.saveState(context);
        values[1] = sessionKeyName;
        values[2] = imageWidth;
        values[3] = imageHeight;
        values[4] = reloadable;
        values[5] = audible;

        return values;
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;

        super.restoreState(context, values[0]);
        sessionKeyName = (String) values[1];
        imageWidth = (String) values[2];
        imageHeight = (String) values[3];
        // These slots always hold non-null Boolean values, autoboxed from the primitive fields in
        // saveState.
        reloadable = (Boolean) values[4];
        audible = (Boolean) values[5];
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * A value expression set by the tag wins over the field.
     */
    private Object getValue(String name, Object value) {
        ValueExpression ve = getValueExpression(name);
        // The expression is evaluated on every call, not cached.
        return (ve != null) ? ve.getValue(getFacesContext().getELContext()) : value;
    }

    public String getSessionKeyName() {
        return (String) getValue("sessionKeyName", sessionKeyName);
    }

    /**
     * Writes only the field, so a bound sessionKeyName expression still takes precedence.
     */
    public void setSessionKeyName(String sessionKeyName) {
        this.sessionKeyName = sessionKeyName;
    }

    public String getImageWidth() {
        return (String) getValue("imageWidth", imageWidth);
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getImageHeight() {
        return (String) getValue("imageHeight", imageHeight);
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public boolean isReloadable() {
        // A bound expression must yield a Boolean; a null result fails when unboxed.
        return (Boolean) getValue("reloadable", reloadable);
    }

    public void setReloadable(boolean reloadable) {
        this.reloadable = reloadable;
    }

    public boolean isAudible() {
        return (Boolean) getValue("audible", audible);
    }

    public void setAudible(boolean audible) {
        this.audible = audible;
    }

}
