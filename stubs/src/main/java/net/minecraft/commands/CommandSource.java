// Stand-in for Minecraft's CommandSource: who receives a command's feedback.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /**
     * This NULL reports accepting feedback, unlike Minecraft's, which accepts none. Its messages
     * are dropped either way.
     */
    CommandSource NULL = new CommandSource() {
        @Override
        public void sendSystemMessage(Component message) {
        }
    };

    void sendSystemMessage(Component message);

    default boolean acceptsSuccess() {
        return true;
    }

    default boolean acceptsFailure() {
        return true;
    }
}
