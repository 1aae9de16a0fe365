package com.telrolio.kitchen;

import java.util.List;
import java.util.Optional;

/**
 * One question a dish asks at assembly: a set of alternative fillings, either
 * required or optional. An optional choice names what leaving it out is called.
 */
public record Choice(List<Ingredient> options, Optional<String> omittedLabel) {

    /** One of these must be chosen. */
    public static Choice required(Ingredient... options) {
        return new Choice(List.of(options), Optional.empty());
    }

    /** One of these or none at all — {@code omittedLabel} is what "none" is called on the name. */
    public static Choice optional(String omittedLabel, Ingredient... options) {
        return new Choice(List.of(options), Optional.of(omittedLabel));
    }

    /** Did a composition's fillings answer this choice at all? */
    public boolean answeredBy(List<Ingredient> fillings) {
        // True when any one option is present; more than one option from the same choice is not
        // rejected here.
        return options.stream().anyMatch(fillings::contains);
    }
}
