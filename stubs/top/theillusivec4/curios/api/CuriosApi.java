// Stand-in for the Curios API: slot types and their validators from data/*/curios, one set of handlers per player entity.
package top.theillusivec4.curios.api;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<ResourceLocation, Predicate<SlotResult>> PREDICATES = new HashMap<>();
    private static final Map<String, JsonObject> SLOTS = new LinkedHashMap<>();
    private static final List<String> PLAYER_SLOTS = new ArrayList<>();
    private static final Map<LivingEntity, ICuriosItemHandler> HANDLERS = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static void registerCurioPredicate(ResourceLocation id, Predicate<SlotResult> predicate) {
        PREDICATES.put(id, predicate);
    }

    /** Reads data/<namespace>/curios/slots/*.json and entities/*.json under the given data folder. */
    public static void load(Path data) throws IOException {
        SLOTS.clear();
        PLAYER_SLOTS.clear();
        for (Path namespace : list(data)) {
            for (Path file : list(namespace.resolve("curios/slots"))) {
                SLOTS.put(file.getFileName().toString().replace(".json", ""), json(file));
            }
            for (Path file : list(namespace.resolve("curios/entities"))) {
                JsonObject entities = json(file);
                for (JsonElement entity : entities.getAsJsonArray("entities")) {
                    if (new ResourceLocation(entity.getAsString()).toString().equals("minecraft:player")) {
                        entities.getAsJsonArray("slots").forEach(slot -> PLAYER_SLOTS.add(slot.getAsString()));
                    }
                }
            }
        }
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Entities other than players get no handler in this stub, unlike Curios, which also gives
        // slots to other entities that curios/entities files name.
        if (!(entity instanceof Player)) {
            return LazyOptional.of(null);
        }
        return LazyOptional.of(HANDLERS.computeIfAbsent(entity, e -> {
            Map<String, IDynamicStackHandler> handlers = new HashMap<>();
            for (String identifier : PLAYER_SLOTS) {
                JsonObject slot = SLOTS.get(identifier);
                if (slot != null) {
                    List<ResourceLocation> validators = new ArrayList<>();
                    slot.getAsJsonArray("validators").forEach(v -> validators.add(new ResourceLocation(v.getAsString())));
                    // A slot file without a size or validators field fails here, whereas Curios
                    // falls back to a size of one and its tag validator.
                    handlers.put(identifier, new Stacks(new ItemStack[slot.get("size").getAsInt()], validators));
                }
            }
            return identifier -> Optional.ofNullable(handlers.get(identifier)).map(stacks -> () -> stacks);
        }));
    }

    private static List<Path> list(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.sorted().toList();
        }
    }

    private static JsonObject json(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private record Stacks(ItemStack[] stacks, List<ResourceLocation> validators) implements IDynamicStackHandler {
        Stacks {
            Arrays.fill(stacks, ItemStack.f_41583_);
        }

        @Override
        public int getSlots() {
            return stacks.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks[slot];
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks[slot] = stack;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return validators.stream().allMatch(id -> PREDICATES.getOrDefault(id, result -> false).test(new SlotResult(stack)));
        }
    }
}
