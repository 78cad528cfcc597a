package br.gov.altedex.exemplo;

import java.io.Serializable;

/**
 * Bean de sessão da página da máscara: o CPF fica guardado só com os dígitos.
 */
public class MascaraBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long cpf = Long.valueOf(12345678909L);

	public Long getCpf() {
		return cpf;
	}

	public void setCpf(Long cpf) {
		this.cpf = cpf;
	}
}
