/*
 * Builds the list of image captcha factories the engine draws from. Each factory renders a random
 * 4-character word from a fixed alphabet onto a 240x120 multicolored background, using randomly
 * chosen fonts and text colors. The factories differ only in how the background and the text are
 * distorted, covering each pairing of five background deformations with two text deformations. All
 * factories share the same generator and filter instances. Filter parameters set here, including
 * those drawn from the engine's random source, therefore stay the same for every captcha those
 * factories produce.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.engine.image;

import com.jhlabs.image.PinchFilter;
import com.jhlabs.image.RippleFilter;
import com.jhlabs.image.ShadowFilter;
import com.jhlabs.image.SmearFilter;
import com.jhlabs.image.TwirlFilter;
import com.jhlabs.image.WaterFilter;
import com.octo.captcha.component.image.backgroundgenerator.BackgroundGenerator;
import com.octo.captcha.component.image.backgroundgenerator.FunkyBackgroundGenerator;
import com.octo.captcha.component.image.color.ColorGenerator;
import com.octo.captcha.component.image.color.RandomListColorGenerator;
import com.octo.captcha.component.image.deformation.ImageDeformation;
import com.octo.captcha.component.image.deformation.ImageDeformationByFilters;
import com.octo.captcha.component.image.fontgenerator.FontGenerator;
import com.octo.captcha.component.image.fontgenerator.RandomFontGenerator;
import com.octo.captcha.component.image.textpaster.NonLinearTextPaster;
import com.octo.captcha.component.image.textpaster.TextPaster;
import com.octo.captcha.component.image.wordtoimage.DeformedComposedWordToImage;
import com.octo.captcha.component.word.wordgenerator.RandomWordGenerator;
import com.octo.captcha.component.word.wordgenerator.WordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.ImageFilter;

/**
 * Responsável pela construção dos captchas de imagem.
 */
public class ImageCaptchaEngine extends ListImageCaptchaEngine {

    /**
     * Minimum and maximum word length are both 4, so every pasted word has exactly 4 characters.
     * These fields are static and not final, so changing them affects every engine built
     * afterward.
     */
    private static Integer textMinLength = 4;
    private static Integer textMaxLength = 4;
    /**
     * The image size feeds both the background generator and the font size range below.
     */
    private static Integer imageWidth = 240;
    private static Integer imageHeight = 120;

    /**
     * Creates the shared word, font, color, background and deformation components, then registers
     * ten image factories built from them.
     */
    @Override
    protected void buildInitialFactories() {
        // Instancia um gerador randômico de strings.
        WordGenerator wordGen = new RandomWordGenerator("bcdfghjkmnpqrstvwxyz23456789");

        // Cria/configura um gerador de fontes randomicas.
        //
        Font[] fontsList = new Font[] {
                new Font("Arial", Font.PLAIN, 10), 
                new Font("Helvetica", Font.PLAIN, 10), 
                new Font("Times", Font.PLAIN, 10),
                new Font("Courier", Font.PLAIN, 10), 
                new Font("Palatino", Font.PLAIN, 10), 
                new Font("Garamond", Font.PLAIN, 10),
                new Font("Bookman", Font.PLAIN, 10), 
                new Font("Avant Garde", Font.PLAIN, 10),
                
                new Font("Verdana", Font.PLAIN, 10), 
                new Font("Georgia", Font.PLAIN, 10), 
                new Font("Comic sans MS", Font.PLAIN, 10),
                new Font("Trebuchet MS", Font.PLAIN, 10), 
                new Font("Lucida console", Font.PLAIN, 10),
                
                new Font("Bitstream Vera Sans", Font.PLAIN, 10),
                new Font("Tahoma", Font.PLAIN, 10),
                new Font("DejaVu Sans", Font.PLAIN, 10),
                new Font("Geneva", Font.PLAIN, 10),
                new Font("Monospace", Font.PLAIN, 10),
                new Font("Sans-serif", Font.PLAIN, 10)
        };

        // Font size scales with the image height. With a height of 120, sizes run from
        // round(120/2.5) = 48 to round(120/2.2) = round(54.55) = 55 points.
        FontGenerator fontGen = new RandomFontGenerator(Math.round(imageHeight / 2.5F),
                Math.round(imageHeight / 2.2F), fontsList);

        // Cria/configura um gerador de cores de fonte randomicas.
        ColorGenerator fontColors = new RandomListColorGenerator(new Color[] {
                Color.DARK_GRAY, 
                new Color(0, 0, 204),
                new Color(82,41,163),
                new Color(133,79,97),
                new Color(179,109,0),
                new Color(99,99,48),
                new Color(0,102,51),
                new Color(90,105,134),
                new Color(25,25,112),
                new Color(165,42,42),
                new Color(47,79,79),                
                new Color(178,34,34),
                new Color(255,69,0)
        });

        // Cria/configura um renderizador de texto que desenha a palavra numa imagem.
        TextPaster textPaster = new NonLinearTextPaster(textMinLength, textMaxLength,
                fontColors, true);

        // Cria/configura um gerador de cores para fundo randomicas.
        ColorGenerator backgroundColorGeneratorFunky1 = new RandomListColorGenerator(
                new Color[] {
                        Color.YELLOW, Color.ORANGE, new Color(218, 165, 32)
                });

        ColorGenerator backgroundColorGeneratorFunky2 = new RandomListColorGenerator(
                new Color[] {
                        Color.GREEN, new Color(51, 255, 102), 
                        new Color(69, 230, 196)
                });

        ColorGenerator backgroundColorGeneratorFunky3 = new RandomListColorGenerator(
                new Color[] {
                        Color.CYAN, new Color(100, 195, 243), 
                        new Color(37, 205, 196)
                });

        ColorGenerator backgroundColorGeneratorFunky4 = new RandomListColorGenerator(
                new Color[] {
                        Color.RED, Color.MAGENTA, new Color(236, 106, 106)
                });

        // Cria/configura um gerador de fundos randomicos.
        BackgroundGenerator backgroundGeneratorFunky = new FunkyBackgroundGenerator(
                imageWidth, imageHeight, backgroundColorGeneratorFunky1,
                backgroundColorGeneratorFunky2, backgroundColorGeneratorFunky3,
                backgroundColorGeneratorFunky4, 0.5f);

        //
        // Cria/configura os distorcedores da imagem
        //
        WaterFilter water = new WaterFilter();

        // All parameters are fixed, so every captcha built with smear1Filter gets the same smear
        // settings.
        SmearFilter smearFilter1 = new SmearFilter();
        smearFilter1.setShape(SmearFilter.CROSSES);
        smearFilter1.setMix(0.8);
        smearFilter1.setAngle(1.3);
        smearFilter1.setDensity(0.4);

        // TwirlFilter takes its angle in radians, so 4.2 is roughly two-thirds of a full turn (4.2
        // / 6.28 ≈ 0.67).
        TwirlFilter twirlFilter = new TwirlFilter();
        twirlFilter.setAngle(4.2);

        SmearFilter smearFilter2 = new SmearFilter();
        smearFilter2.setShape(SmearFilter.LINES);
        smearFilter2.setMix(0.5);
        // Unlike smearFilter1, this angle comes from the engine's myRandom, giving a value in [0,
        // 1). It is drawn once while the factories are built, and every captcha made with
        // smear2Filter reuses it.
        smearFilter2.setAngle(myRandom.nextDouble());
        smearFilter2.setDensity(0.5);

        RippleFilter rippleFilter = new RippleFilter();
        // Wavelength is drawn once from [2, 4), and amplitude on the next line from [1, 2.5). For
        // example, draws of 0.5 give wavelength 2 + 0.5*2 = 3 and amplitude 1 + 0.5*1.5 = 1.75.
        // Both values then stay fixed for every captcha using textDef1.
        rippleFilter.setXWavelength(2 + myRandom.nextDouble()*2);
        rippleFilter.setXAmplitude(1 + myRandom.nextDouble()*1.5);
        
        // Pinch runs with the library's default settings, as does the water filter above.
        PinchFilter pinchFilter = new PinchFilter();

        // Deformações de fundo e de texto
        ImageDeformation nofilter = new ImageDeformationByFilters(null);
        // Each deformation wraps a filter array. The five background variants are no filter,
        // water, twirl and the two smears.
        ImageDeformation waterD = new ImageDeformationByFilters(new ImageFilter[] {water});
        ImageDeformation rotateFilter = new ImageDeformationByFilters(new ImageFilter[] {twirlFilter});
        ImageDeformation smear1Filter = new ImageDeformationByFilters(new ImageFilter[] {smearFilter1});
        ImageDeformation smear2Filter = new ImageDeformationByFilters(new ImageFilter[] {smearFilter2});
        // The first text deformation applies a default shadow and then the ripple, in array order.
        ImageDeformation textDef1 = new ImageDeformationByFilters(new ImageFilter[]{
                new ShadowFilter(), rippleFilter});
        ImageDeformation textDef2 = new ImageDeformationByFilters(new ImageFilter[]{pinchFilter});

        // ///////////////////////////
        // Compoe o novo captcha
        // ///////////////////////////

        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(
                fontGen, backgroundGeneratorFunky, textPaster, nofilter, textDef1, nofilter)));

        // The ten factories cover each pairing of the five background deformations with textDef1
        // and textDef2. The final deformation is always nofilter, so nothing more is applied to
        // the composed image. Adding a background or text variant means adding one factory for
        // each new pairing.
        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(fontGen,
                backgroundGeneratorFunky, textPaster, waterD, textDef1, nofilter)));

        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(fontGen,
                backgroundGeneratorFunky, textPaster, rotateFilter, textDef1, nofilter)));

        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(fontGen,
                backgroundGeneratorFunky, textPaster, smear1Filter, textDef1, nofilter)));
        
        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(fontGen,
                backgroundGeneratorFunky, textPaster, smear2Filter, textDef1, nofilter)));

        // From here on the text is pinched (textDef2) instead of shadowed and rippled, with the
        // same five background variants in the same order.
        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(fontGen,
                backgroundGeneratorFunky, textPaster, nofilter, textDef2, nofilter)));
        
        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(fontGen,
                backgroundGeneratorFunky, textPaster, waterD, textDef2, nofilter)));

        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(fontGen,
                backgroundGeneratorFunky, textPaster, rotateFilter, textDef2, nofilter)));

        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(fontGen,
                backgroundGeneratorFunky, textPaster, smear1Filter, textDef2, nofilter)));

        addFactory(new GimpyFactory(wordGen, new DeformedComposedWordToImage(fontGen,
                backgroundGeneratorFunky, textPaster, smear2Filter, textDef2, nofilter)));
    }
}
