/*
 * Immutable value type generated by AutoValue that holds one team's score: cards, total, label,
 * breakdown, and start and end times. Instances come only from builder(), which returns the
 * generated builder; build() throws if any property was never set.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ScoreSnapshot {
    public abstract Team getTeam();
    public abstract List getCards();
    public abstract Integer getTotal();
    public abstract String getLabel();
    public abstract ScoreBreakdown getBreakdown();
    public abstract long getStartTime();
    public abstract long getEndTime();

    public static Builder builder() {
        return new AutoValue_ScoreSnapshot.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setTeam(final Team team);
        public abstract Builder setCards(final List cardList);
        public abstract Builder setTotal(final Integer total);
        public abstract Builder setLabel(final String label);
        public abstract Builder setBreakdown(final ScoreBreakdown breakdown);
        public abstract Builder setStartTime(final long startTime);
        public abstract Builder setEndTime(final long endTime);
        public abstract ScoreSnapshot build();
        /**
         * Boxes the int, so callers can pass a primitive total to the Integer setter.
         */
        public Builder setTotalValue(final int total){
            return setTotal(total);
        }

        public Builder setLabelText(final String label){
            return setLabel(label);
        }
    }
}
