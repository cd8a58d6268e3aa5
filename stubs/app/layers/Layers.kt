// Stand-ins for shortened Material shape classes: corner treatments (ItemList rounded, ItemSet
// cut), corner sizes (LayerDimension, FixedLayerDimension in pixels), an edge treatment
// (LayerEdge) and the shape made of four of each (EffectSnapshot).
package app.layers

import app.livedata.Layer

class ItemList : Layer()

class ItemSet : Layer()

interface LayerDimension

class FixedLayerDimension(val size: Float) : LayerDimension

class LayerEdge(val kind: Int)

class EffectSnapshot(val kind: Int) {
    var firstLayer: Layer = ItemList()
    var secondLayer: Layer = ItemList()
    var thirdLayer: Layer = ItemList()
    var fourthLayer: Layer = ItemList()
    var firstSize: LayerDimension = FixedLayerDimension(0f)
    var secondSize: LayerDimension = FixedLayerDimension(0f)
    var thirdSize: LayerDimension = FixedLayerDimension(0f)
    var fourthSize: LayerDimension = FixedLayerDimension(0f)
    var firstEdge = LayerEdge(0)
    var secondEdge = LayerEdge(0)
    var thirdEdge = LayerEdge(0)
    var fourthEdge = LayerEdge(0)
}
