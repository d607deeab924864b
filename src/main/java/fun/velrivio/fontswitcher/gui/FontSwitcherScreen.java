/*
 * Settings screen that edits a private working copy of the FontConfig values and shows a live
 * preview before anything is saved. The toggle, font list and slider callbacks each update one
 * working field and call updatePreviewFont. That method builds a FreeTypeGlyphProvider from the
 * chosen file and loads it into a screen-owned FontSet, which render draws sample text through.
 * Apply and Done copy the working fields back into FontConfig, save it and reload resource packs.
 * onClose frees the provider and FontSet before returning to the previous screen.
 */
package fun.velrivio.fontswitcher.gui;

import com.mojang.blaze3d.font.GlyphProvider;

import fun.velrivio.fontswitcher.config.FontConfig;
import fun.velrivio.fontswitcher.font.FreeTypeGlyphProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.font.FontOption;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class FontSwitcherScreen extends Screen {

    /**
     * Screen shown again by onClose.
     */
    private final Screen lastScreen;

    /**
     * Working copy of the settings; FontConfig is only written in saveAndApply, so leaving through
     * onClose alone discards these edits.
     */
    private List<String> availableFonts;
    private String currentFont;
    private boolean enabled;
    private float fontSize;
    private float shiftX;
    private float shiftY;
    private float oversample;

    /**
     * Created at most once in init, because init runs again on resize and rebuildWidgets; onClose
     * closes it and sets it to null.
     */
    private FontSet previewFontSet;
    private Font previewFont;
    /**
     * Provider currently loaded into previewFontSet; it is replaced on every preview update and
     * closed in onClose.
     */
    private FreeTypeGlyphProvider currentProvider;

    public FontSwitcherScreen(Screen lastScreen) {
        super(Component.literal("Font Switcher"));
        this.lastScreen = lastScreen;

        // Подтягиваем текущие настройки из конфига
        this.availableFonts = FontConfig.getAvailableFonts();
        this.currentFont = FontConfig.selectedFont;
        this.enabled = FontConfig.enabled;
        this.fontSize = FontConfig.fontSize;
        this.shiftX = FontConfig.shiftX;
        this.shiftY = FontConfig.shiftY;
        this.oversample = FontConfig.oversample;
    }

    @Override
    protected void init() {
        super.init();
        // Re-read on every init, so fonts dropped into the folder appear after a rebuild such as a
        // resize or Reset.
        this.availableFonts = FontConfig.getAvailableFonts();

        int centerX = this.width / 2;

        // Компактное смещение вверх, чтобы освободить место под просторную зону предпросмотра
        int startY = Math.max(16, Math.min(26, (this.height - 230) / 2));

        // Инициализация внутренних объектов текста для предпросмотра
        if (this.minecraft != null && this.previewFontSet == null) {
            this.previewFontSet = new FontSet(this.minecraft.getTextureManager(),
                    ResourceLocation.fromNamespaceAndPath("fontswitcher", "preview_font"));
            // The lookup ignores the requested font id and always returns the preview set, so
            // every string drawn with previewFont uses the preview glyphs.
            this.previewFont = new Font(id -> this.previewFontSet, false);
        }

        // 1. Переключатель (Кнопка Вкл/Выкл)
        this.addRenderableWidget(CycleButton.onOffBuilder(this.enabled)
                .create(centerX - 155, startY, 150, 20, Component.literal("Мод шрифтов"), (button, value) -> {
                    this.enabled = value;
                    updatePreviewFont();
                }));

        // 2. Кнопка открытия папки со шрифтами
        this.addRenderableWidget(Button.builder(Component.literal("Папка со шрифтами"), btn -> {
            Util.getPlatform().openPath(FontConfig.getFontsDir());
        }).bounds(centerX + 5, startY, 150, 20).build());

        // 3. Список шрифтов на всю ширину
        int fontY = startY + 23;
        // With no fonts the list becomes a folder shortcut, and currentFont keeps its config
        // value; updatePreviewFont then stops at the file-exists check if that name is missing.
        if (this.availableFonts.isEmpty()) {
            this.addRenderableWidget(Button.builder(Component.literal("Шрифты не найдены (добавьте TTF/OTF)"), btn -> {
                Util.getPlatform().openPath(FontConfig.getFontsDir());
            }).bounds(centerX - 155, fontY, 310, 20).build());
        } else {
            // If the saved font is no longer in the folder, the button and the working copy start on
            // the first listed font.
            this.currentFont = this.availableFonts.contains(this.currentFont) ? this.currentFont : this.availableFonts.get(0);
            // Font file names serve both as the cycled values and as their labels, and currentFont
            // names the file that updatePreviewFont resolves.
            this.addRenderableWidget(CycleButton.builder(Component::literal)
                    .withValues(this.availableFonts)
                    .withInitialValue(this.currentFont)
                    .create(centerX - 155, fontY, 310, 20, Component.literal("Шрифт"), (button, value) -> {
                        this.currentFont = value;
                        updatePreviewFont();
                    }));
        }

        // 4. Ползунки
        int sliderRow1Y = startY + 46;
        // A slider's start position is its value's fraction of the range; the default size 11 in
        // 6..24 starts at (11-6)/18 ≈ 0.278.
        this.addRenderableWidget(new FloatSlider(centerX - 155, sliderRow1Y, 150, 20, "Размер", this.fontSize, 6.0f, 24.0f, 0.5f, val -> {
            this.fontSize = val;
            updatePreviewFont();
        }));
        this.addRenderableWidget(new FloatSlider(centerX + 5, sliderRow1Y, 150, 20, "Четкость", this.oversample, 1.0f, 6.0f, 0.5f, val -> {
            this.oversample = val;
            updatePreviewFont();
        }));

        int sliderRow2Y = startY + 69;
        this.addRenderableWidget(new FloatSlider(centerX - 155, sliderRow2Y, 150, 20, "Сдвиг X", this.shiftX, -5.0f, 5.0f, 0.1f, val -> {
            this.shiftX = val;
            updatePreviewFont();
        }));
        this.addRenderableWidget(new FloatSlider(centerX + 5, sliderRow2Y, 150, 20, "Сдвиг Y", this.shiftY, -5.0f, 5.0f, 0.1f, val -> {
            this.shiftY = val;
            updatePreviewFont();
        }));

        // 5. Кнопки внизу окна
        int bottomY = this.height - 24;
        // Only the numeric settings reset; the toggle and chosen font stay. rebuildWidgets clears
        // the widgets and reruns init so the sliders are recreated at the reset positions, and
        // init refreshes the preview again.
        this.addRenderableWidget(Button.builder(Component.literal("Сброс"), btn -> {
            this.fontSize = 11.0f;
            this.shiftX = 0.0f;
            this.shiftY = 0.0f;
            this.oversample = 3.0f;
            updatePreviewFont();
            this.rebuildWidgets();
        }).bounds(centerX - 155, bottomY, 70, 20).build());

        // Saves without closing, so the user can keep tuning.
        this.addRenderableWidget(Button.builder(Component.literal("Применить"), btn -> saveAndApply())
                .bounds(centerX - 80, bottomY, 110, 20).build());

        // Saves first, then onClose frees the preview resources and returns to the previous
        // screen.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, btn -> {
            saveAndApply();
            this.onClose();
        }).bounds(centerX + 35, bottomY, 120, 20).build());

        // Сразу скомпилировать/показать текст для текущих настроек
        updatePreviewFont();
    }

    /**
     * Does nothing while the mod is toggled off, no font is chosen, the FontSet does not exist
     * yet, or the file is missing. Otherwise it reads the whole file and builds a provider from
     * the current size, oversample and shifts. If the read or the provider construction throws,
     * the exception is swallowed and the previous preview stays.
     */
    private void updatePreviewFont() {
        if (!enabled || currentFont == null || currentFont.isEmpty() || previewFontSet == null) {
            return;
        }

        File fontFile = FontConfig.getFontsDir().resolve(currentFont).toFile();
        if (!fontFile.exists() || !fontFile.isFile()) return;

        try {
            byte[] bytes = Files.readAllBytes(fontFile.toPath());
            // Создаем новый провайдер для предпросмотра шрифта
            FreeTypeGlyphProvider old = this.currentProvider;
            FreeTypeGlyphProvider newProvider = new FreeTypeGlyphProvider(bytes, fontSize, oversample, shiftX, shiftY);
            this.currentProvider = newProvider;

            // The new provider becomes the set's only source; ALWAYS_PASS keeps it active
            // regardless of the empty option set.
            previewFontSet.reload(
                    List.of(new GlyphProvider.Conditional(newProvider, FontOption.Filter.ALWAYS_PASS)),
                    Collections.emptySet()
            );

            // The old provider is closed only after the reload has swapped it out.
            if (old != null) {
                old.close();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Copies all six working fields into FontConfig, saves them, then triggers a resource pack
     * reload.
     */
    private void saveAndApply() {
        FontConfig.enabled = this.enabled;
        FontConfig.selectedFont = this.currentFont;
        FontConfig.fontSize = this.fontSize;
        FontConfig.shiftX = this.shiftX;
        FontConfig.shiftY = this.shiftY;
        FontConfig.oversample = this.oversample;
        FontConfig.save();

        // Перезагружаем ресурспаки
        if (this.minecraft != null) {
            this.minecraft.reloadResourcePacks();
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        // Must match the formula in init so the title and preview line up with the widgets. Height
        // 240 gives (240-230)/2 = 5, raised to 16; height 300 gives 35, capped at 26.
        int startY = Math.max(16, Math.min(26, (this.height - 230) / 2));

        // Отрисовка Заголовка
        guiGraphics.drawCenteredString(this.font, this.title, centerX, Math.max(4, startY - 12), 0xFFFFFF);

        // Рисуем просторное окно предпросмотра текста, заняв все свободное пространство внизу
        int previewX = centerX - 155;
        // Starts 4 px below the second slider row, which spans startY+69 to startY+89.
        int previewY = startY + 93;
        int previewWidth = 310;
        // Fills down to 5 px above the bottom buttons at height-24; at height 240 this is
        // 240-24-109-5 = 102.
        int previewHeightAvailable = (this.height - 24) - previewY - 5;

        // When the mod is toggled off the samples fall back to the screen's normal font.
        Font activeFont = (previewFont != null && enabled) ? previewFont : this.font;

        // Below 30 px no preview box is drawn at all.
        if (previewHeightAvailable >= 30) {
            guiGraphics.fill(previewX, previewY, previewX + previewWidth, previewY + previewHeightAvailable, 0x88000000);
            guiGraphics.renderOutline(previewX, previewY, previewWidth, previewHeightAvailable, 0xFF666666);

            // Защищаем текст рамкой, чтобы ничего не вылезало
            guiGraphics.enableScissor(previewX + 1, previewY + 1, previewX + previewWidth - 1, previewY + previewHeightAvailable - 1);

            int textY = previewY + 4;
            // The heading always uses the screen font so it stays readable; the § codes switch to
            // gold and then reset formatting.
            guiGraphics.drawString(this.font, "§6[Живой предпросмотр шрифта]:§r", previewX + 6, textY, 0xFFFFFF);
            textY += 12;

            // Кириллица (Русский)
            if (textY + 10 < previewY + previewHeightAvailable) {
                // Each sample line is drawn only if 10 px of it fit above the box bottom, and each
                // advances 11 px, so short screens drop lines from the end first.
                guiGraphics.drawString(activeFont, "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ", previewX + 6, textY, 0x55FFFF);
                textY += 11;
            }
            if (textY + 10 < previewY + previewHeightAvailable) {
                guiGraphics.drawString(activeFont, "абвгдеёжзийклмнопрстуфхцчшщъыьэюя", previewX + 6, textY, 0x55FF55);
                textY += 11;
            }
            // Латиница и цифры
            if (textY + 10 < previewY + previewHeightAvailable) {
                guiGraphics.drawString(activeFont, "ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789", previewX + 6, textY, 0xFFFF55);
                textY += 11;
            }
            if (textY + 10 < previewY + previewHeightAvailable) {
                guiGraphics.drawString(activeFont, "abcdefghijklmnopqrstuvwxyz !@#$%^&*()", previewX + 6, textY, 0xFFAAAA);
                textY += 11;
            }

            // Пример фразы на кириллице
            if (textY + 22 < previewY + previewHeightAvailable) {
                // The sentence needs 22 px of spare room so it stays clear of the mock button.
                guiGraphics.drawString(activeFont, "Быстрая коричневая лисица прыгает...", previewX + 6, textY, 0xFFFFFF);
                textY += 13;
            }

            // Мини кнопка внутри окна предпросмотра
            if (previewHeightAvailable >= 85) {
                // Pinned 19 px above the box bottom; at 102 px of space it sits at 109+102-19 =
                // 192, below the sentence drawn at 169.
                int mockBtnX = previewX + 6;
                int mockBtnY = previewY + previewHeightAvailable - 19;
                int mockBtnW = 120;
                int mockBtnH = 15;
                guiGraphics.fill(mockBtnX, mockBtnY, mockBtnX + mockBtnW, mockBtnY + mockBtnH, 0xCC333333);
                guiGraphics.renderOutline(mockBtnX, mockBtnY, mockBtnW, mockBtnH, 0xFF888888);
                guiGraphics.drawCenteredString(activeFont, "Пример Кнопки", mockBtnX + (mockBtnW / 2), mockBtnY + 4, 0xFFFFAA);
            }

            // Возвращаем ножницы назад
            guiGraphics.disableScissor();
        }
    }

    @Override
    public void onClose() {
        // Both objects are set to null so a later init creates a fresh FontSet instead of reusing
        // a closed one.
        if (this.currentProvider != null) {
            this.currentProvider.close();
            this.currentProvider = null;
        }
        if (this.previewFontSet != null) {
            this.previewFontSet.close();
            this.previewFontSet = null;
        }
        if (this.minecraft != null) {
            this.minecraft.setScreen(lastScreen);
        }
    }

    /**
     * Slider whose internal 0..1 position maps linearly onto min..max, reported snapped to a
     * multiple of step.
     */
    private static class FloatSlider extends AbstractSliderButton {

        private final String prefix;
        private final float min;
        private final float max;
        private final float step;
        private final Consumer<Float> onChange;

        public FloatSlider(int x, int y, int width, int height, String prefix, float current, float min, float max, float step, Consumer<Float> onChange) {
            // Initial position is current's fraction of the range; shift 0 in -5..5 starts at 0.5.
            super(x, y, width, height, Component.empty(), (current - min) / (max - min));
            this.prefix = prefix;
            this.min = min;
            this.max = max;
            this.step = step;
            this.onChange = onChange;
            updateMessage();
        }

        /**
         * At position 0.278 in 6..24: 6 + 0.278*18 = 11.004, and 11.004/0.5 = 22.008 rounds to 22,
         * giving 11.0.
         */
        private float getActualValue() {
            float val = min + ((float)this.value * (max - min));
            // Округляем до ближайшего шага
            return Math.round(val / step) * step;
        }

        @Override
        protected void updateMessage() {
            // One decimal place shows the 0.1 and 0.5 steps exactly.
            this.setMessage(Component.literal(String.format("%s: %.1f", prefix, getActualValue())));
        }

        @Override
        protected void applyValue() {
            // Passes the snapped value, not the raw position, to the screen's callback.
            onChange.accept(getActualValue());
        }
    }
}
