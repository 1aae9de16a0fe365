/*
 * An immutable identity card holding name, gender, height in centimetres, birth date and home
 * block coordinates, written to and read back from an NBT compound tag. serialize and deserialize
 * must use the same key names. deserialize replaces an empty name, gender or birth date with a
 * default, so an incomplete tag still yields a card, while a missing height or coordinate reads as
 * zero.
 */
package com.telrolio.server.city;

import java.time.LocalDate;

import net.minecraft.nbt.CompoundTag;

public record IDCard(
    String firstName,
    String lastName,
    Gender gender,
    int heightCm,
    LocalDate birthDate,
    int homeX, int homeY, int homeZ
) {

    public enum Gender {
        MALE("M"),
        FEMALE("F");

        public final String short_form;

        Gender(String shortForm) {
            this.short_form = shortForm;
        }
    }

    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();

        tag.putString("firstName", this.firstName);
        tag.putString("lastName", this.lastName);
        // Gender is stored by its enum name, not its short form, so that Gender.valueOf can read
        // it back.
        tag.putString("gender", this.gender.name());
        tag.putInt("height", this.heightCm);
        tag.putString("birthDate", this.birthDate.toString());

        tag.putInt("homeX", this.homeX);
        tag.putInt("homeY", this.homeY);
        tag.putInt("homeZ", this.homeZ);

        return tag;
    }

    public static IDCard deserialize(CompoundTag tag) {
        // Missing keys read as empty strings
        return new IDCard(
            tag.getString("firstName").isEmpty() ? "Unknown" : tag.getString("firstName"),
            tag.getString("lastName").isEmpty() ? "Unknown" : tag.getString("lastName"),
            Gender.valueOf(tag.getString("gender").isEmpty() ? "MALE" : tag.getString("gender")),
            tag.getInt("height"),
            LocalDate.parse(tag.getString("birthDate").isEmpty() ? "1970-01-01" : tag.getString("birthDate")),
            tag.getInt("homeX"),
            tag.getInt("homeY"),
            tag.getInt("homeZ")
        );
    }

    /**
     * Example: firstName "Jean" and lastName "Dupont" give "DUPONT, Jean".
     */
    public String displayName() {
        return this.lastName.toUpperCase() + ", " + this.firstName;
    }
}
