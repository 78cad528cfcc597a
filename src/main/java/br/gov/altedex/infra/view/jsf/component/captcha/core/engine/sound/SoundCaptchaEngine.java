/*
 * Builds the single sound captcha factory: random words drawn only from the digits 0 to 9 are
 * turned into audio by SimpleWordToSound.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.engine.sound;

import br.gov.altedex.infra.view.jsf.component.captcha.core.word.sound.SimpleWordToSound;

import com.octo.captcha.component.sound.wordtosound.WordToSound;
import com.octo.captcha.component.word.wordgenerator.RandomWordGenerator;
import com.octo.captcha.component.word.wordgenerator.WordGenerator;
import com.octo.captcha.engine.sound.ListSoundCaptchaEngine;
import com.octo.captcha.sound.gimpy.GimpySoundFactory;

/**
 * Responsável pela construção dos captchas de som.
 */
public class SoundCaptchaEngine extends ListSoundCaptchaEngine {
	
	/**
	 * Registers one factory, so every sound captcha uses the same word generator and word-to-sound
	 * converter.
	 */
	@Override
	protected void buildInitialFactories() {
        // Instancia um gerador randômico de palavras.
        WordGenerator wordGen = new RandomWordGenerator("0123456789");

        WordToSound wordToSound = new SimpleWordToSound(null, 4, 4);

        // ///////////////////////////
        // Compoe o novo captcha
        // ///////////////////////////
        addFactory(new GimpySoundFactory(wordGen, wordToSound));
    }
}
