package app.effects

////////////// Effects repository \\\\\\\\\\\\\\\\

class ArEffectsHolder(val arEffectsRepository: ArEffectsRepository)
