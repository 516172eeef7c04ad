/* Stand-in for the server (stubs/): an item's name, lore and the values plug-ins keep on it. */
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StandinItemMeta implements ItemMeta {

    private Component displayName;
    private List<Component> lore;
    private final PersistentDataContainer data = new PersistentDataContainer() {

        private final Map<NamespacedKey, Map.Entry<PersistentDataType<?, ?>, Object>> values = new HashMap<>();

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            values.put(key, Map.entry(type, value));
        }

        @Override
        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            // Matches only the very same type instance, unlike Bukkit, which accepts any type
            // whose stored primitive type fits the stored value.
            return values.containsKey(key) && values.get(key).getKey() == type;
        }
    };

    @Override
    public void displayName(Component name) { displayName = name; }

    @Override
    public Component displayName() { return displayName; }

    @Override
    public void lore(List<? extends Component> lines) { lore = List.copyOf(lines); }

    @Override
    public List<Component> lore() { return lore; }

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
