package br.gov.altedex.infra.view.jsf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotação usada para injeção de serviços de negócio provindos de serviços diferentes da
 * aplicação.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Service {

    /**
     * Informe o nome da classe que implementa a interface que se deseja injeção.
     * @return classe que implementa a interface que se deseja a injeção do serviço.
     */
    String name() default "";

    /**
     * Nome lógico do servidor aplicacional.
     * @return nome lógico do servidor aplicacional
     */
    String serverName() default "";
}
