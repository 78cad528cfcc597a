/*
 * Method-only marker annotation retained at runtime; it carries no attributes, so only its
 * presence matters.
 */
package br.gov.altedex.infra.view.jsf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Around {

}
