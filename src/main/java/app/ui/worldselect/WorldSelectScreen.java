package app.ui.worldselect;

import java.io.IOException;
import app.account.store.Account;
import app.gui.widget.ProfileList;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.GuiConnecting;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.util.Session;
import org.lwjgl.input.Keyboard;

/**
 * The account screen: the saved accounts in a ProfileList. A click selects an account, a double
 * click loads it, DELETE removes the selected one.
 */
public class WorldSelectScreen extends GuiScreen {
    private ProfileList profileList;

    @Override
    public void initGui() {
        profileList = new ProfileList(this);
    }

    @Override
    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        profileList.drawScreen(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void mouseClicked(int mouseX, int mouseY, int mouseButton) {
        profileList.mouseClicked(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void keyTyped(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_DELETE) {
            profileList.removeSelected();
        }
        super.keyTyped(typedChar, keyCode);
    }

    /**
     * Plays as the account: its profile name and auth token become the session, then the game
     * connects to its server.
     */
    public void loadWorld(Account account) {
        mc.session = new Session(account.getProfileName(), "", account.getAuthToken(), "mojang");
        mc.displayGuiScreen(new GuiConnecting(this, mc, new ServerData(account.getProfileName(), account.getServerUrl(), false)));
    }
}
