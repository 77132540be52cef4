// Stand-in for Minecraft's AbstractContainerScreen (the game cannot be had here).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176, f_97727_ = 166, f_97735_, f_97736_;
    protected final T f_97732_;
    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) { super(title); f_97732_ = menu; }
    @Override protected void m_7856_() { f_97735_ = (width - f_97726_) / 2; f_97736_ = (height - f_97727_) / 2; }
    /**
     * Slots and their items are not drawn in this stub, unlike Minecraft's screen.
     */
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { m_7286_(g, partialTick, mouseX, mouseY); super.m_88315_(g, mouseX, mouseY, partialTick); m_280003_(g, mouseX, mouseY); }
    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);
    /**
     * Only the title is drawn here; Minecraft also draws the player inventory label.
     */
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) { g.m_280056_(f_96547_, title.getString(), 8, 6, 0x404040, false); }
    protected void m_280072_(GuiGraphics g, int x, int y) {
        if (!f_97732_.getCarried().m_41619_()) return;
        for (Slot s : f_97732_.f_38839_)
            if (s.m_6657_() && x >= f_97735_ + s.x && x < f_97735_ + s.x + 16 && y >= f_97736_ + s.y && y < f_97736_ + s.y + 16)
                s.m_7993_().getTooltipLines(Minecraft.m_91087_().f_91074_, TooltipFlag.NORMAL).forEach(c -> g.m_280056_(f_96547_, c.getString(), x, y, 0xFFFFFF, true));
    }
}
